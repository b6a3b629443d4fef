package com.landarel.szgm.modellibrary.models;

import android.os.Parcel;

import com.android.volley.VolleyError;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;
import com.landarel.szgm.modellibrary.models.core.ModelHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video entry filled by Gson from the "Id", "Title", "ThumbnailUrl" and "MovieUrl" keys.
 */
public class FTVideo extends FTSZMBaseModel {

    @SerializedName("Id")
    public String videoID;

    @SerializedName("Title")
    public String title;

    @SerializedName("ThumbnailUrl")
    public String thumbnailURL;

    @SerializedName("MovieUrl")
    public String movieURL;

    public FTVideo(Parcel in) {
        title = in.readString();
        thumbnailURL = in.readString();
        movieURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(thumbnailURL);
        dest.writeString(movieURL);
    }

    public FTVideo() {
        super();
    }


    public static void loadVideoList(final FTListener<ArrayList<FTVideo>> completionBlock) {

        FTListener loadVideoListListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Null unless "DATA" parses, so a JSONException with no network error reaches the
                // caller as (null, null).
                ArrayList<FTVideo> videoList = null;

                if (response != null && error == null) {
                    try {
                        videoList = (ArrayList<FTVideo>) ModelHelper.InitArray(response.getJSONArray("DATA"), FTVideo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                completionBlock.onResponse(videoList, error);
            }
        };


        // No parameters are sent with this request.
        FTOperationDataManager.Instance().loadVideoList(null, loadVideoListListener);
    }
}
