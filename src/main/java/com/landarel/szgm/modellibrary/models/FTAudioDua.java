/*
 * Fetches the audio duas and turns each entry of the response's "DATA" array into an FTAudioDua
 * holding its title and audio path. loadAudioList gives the data manager a listener and the
 * service map for the audioDuaList identifier. The listener parses the answer and passes the list
 * and the request's error to the caller's completion block.
 */
package com.landarel.szgm.modellibrary.models;

import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.FTSZMProjectHelper;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An audio dua of the items service. The title also names the downloaded file; duaURL is the path
 * of the first "audio" entry of the item's "ALBUM" on the audio host.
 */
public class FTAudioDua {

    public String title;

    public String duaURL;

    /**
     * loadAudioList leaves this false; in the shown code only setIsDownloaded changes it.
     */
    public boolean isDownloaded;

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public static void loadAudioList(final FTListener<ArrayList<FTAudioDua>> completionBlock) {

        FTListener loadAudioListListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Null on a failed request; a JSONException keeps the items parsed before it.
                ArrayList<FTAudioDua> audioList = null;
                if (response != null && error == null) {
                    audioList = new ArrayList<>();
                    try {
                        // When "DATA" itself is missing, the exception comes before any item, so
                        // the list stays empty rather than null.
                        JSONArray dataArray = response.getJSONArray("DATA");
                        for (int index = 0; index < dataArray.length(); index++) {
                            JSONObject dataObject = dataArray.getJSONObject(index);
                            FTAudioDua audioDua = new FTAudioDua();
                            audioDua.title = dataObject.getJSONObject("PROPERTIES").getString("Title");
                            // Only the first audio of the album is used. An empty "audio" array or
                            // a missing "ALBUM" throws here and ends the parsing at this entry.
                            audioDua.duaURL = dataObject.getJSONObject("ALBUM").getJSONArray("audio").getJSONObject(0).getString("Name");
                            audioList.add(audioDua);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on each path above, passing the request's error through unchanged.
                completionBlock.onResponse(audioList, error);
            }
        };
        FTOperationDataManager.Instance().loadAudioList(FTSZMProjectHelper.Instance().getServiceMap(FTSZMConstants.serviceIdentifier.audioDuaList), loadAudioListListener);
    }
}
