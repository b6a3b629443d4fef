/*
 * Models a video entry, with an ID, a title, a thumbnail address and a movie address, and lets it
 * cross component boundaries as a Parcelable. loadVideoList asks FTOperationDataManager for the
 * video list and converts the response's "DATA" array into FTVideo objects through
 * ModelHelper.InitArray. Parse failures reach the caller as a ParseError.
 */
package com.landarel.szgm.modellibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;
import com.landarel.szgm.modellibrary.models.core.ModelHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FTVideo extends FTSZMBaseModel {

    @SerializedName("Id")
    public String videoID;

    @SerializedName("Title")
    public String title;

    @SerializedName("ThumbnailUrl")
    public String thumbnailURL;

    @SerializedName("MovieUrl")
    public String movieURL;

    /**
     * Field reads must stay in the same order as the writes in writeToParcel, after the base
     * class's part.
     */
    public FTVideo(Parcel in) {
        super(in);
        videoID = in.readString();
        title = in.readString();
        thumbnailURL = in.readString();
        movieURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class part goes first, to match super(in) in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(videoID);
        dest.writeString(title);
        dest.writeString(thumbnailURL);
        dest.writeString(movieURL);
    }

    /**
     * Android uses this creator to rebuild FTVideo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FTVideo> CREATOR = new Parcelable.Creator<FTVideo>() {
        @Override
        public FTVideo createFromParcel(Parcel in) {
            return new FTVideo(in);
        }

        @Override
        public FTVideo[] newArray(int size) {
            return new FTVideo[size];
        }
    };

    public FTVideo() {
        super();
    }


    /**
     * Returns at once; the list or null arrives later through completionBlock together with the
     * error.
     */
    public static void loadVideoList(final FTListener<ArrayList<FTVideo>> completionBlock) {

        FTListener loadVideoListListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Stays null when the request fails or "DATA" cannot be read; a JSONException
                // reaches the caller as a ParseError.
                ArrayList<FTVideo> videoList = null;

                // Parsing happens only for a non-null response with no error; otherwise the
                // incoming error passes through with a null list.
                if (response != null && error == null) {
                    try {
                        videoList = ModelHelper.InitArray(response.getJSONArray("DATA"), FTVideo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        error = new ParseError(e);
                    }

                }
                completionBlock.onResponse(videoList, error);
            }
        };


        // Passes null where the other loaders pass a service map, leaving the endpoint entirely to
        // the data manager's loadVideoList.
        FTOperationDataManager.Instance().loadVideoList(null, loadVideoListListener);
    }
}
