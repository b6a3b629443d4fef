/*
 * Queues a single file download into the public Downloads directory through the system
 * DownloadManager, showing the base activity's loading dialog first. The context passed in must be
 * an FTSZMBaseActivity, because startDownload casts it. The download id returned by enqueue is
 * discarded.
 */
package com.landarel.szgm.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;

public class FTDownloadManager {

    private Context context;
    private String fileUrl;
    private String fileName;
    /**
     * Null until startDownload runs.
     */
    public DownloadManager downloadManager;

    public FTDownloadManager(Context context, String fileUrl, String fileName) {
        this.context = context;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

    public void startDownload() {

        ((FTSZMBaseActivity)context).showLoadingDialog();

        downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(fileUrl);

        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Wi-Fi and mobile data are both allowed, but roaming is excluded.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(fileName);
        // The same fileName is used both as the visible title and as the saved file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        downloadManager.enqueue(request);


    }
}
