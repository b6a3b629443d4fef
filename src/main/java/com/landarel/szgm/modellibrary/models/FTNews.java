/*
 * Models a news item that arrives as JSON and travels between Android components as a Parcelable.
 * loadNewsList asks the shared FTOperationDataManager for the endpoint the project helper maps to
 * the news list service. It then turns the response's "DATA" array into FTNews objects through
 * ModelHelper.InitArray. The @SerializedName annotations give the JSON key for each field when
 * Gson maps it.
 */
package com.landarel.szgm.modellibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.FTSZMProjectHelper;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;
import com.landarel.szgm.modellibrary.models.core.ModelHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FTNews extends FTSZMBaseModel {

    @SerializedName("TITLE")
    public String title;

    @SerializedName("DEFAULT_IMAGE")
    public String imageURL;

    @SerializedName("SUBTITLE")
    public String description;

    @SerializedName("ANNOUNCEMENT_HTML")
    public String htmlContent;

    @SerializedName("ID")
    public String itemID;

    @SerializedName("SHOW_DATE")
    public String date;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after the base class takes
     * its own part; swapping two reads would put one field's value into another, such as the image
     * URL into title.
     */
    FTNews(Parcel in) {
        super(in);
        title = in.readString();
        imageURL = in.readString();
        description = in.readString();
        htmlContent = in.readString();
        itemID = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first because the parcel constructor calls super(in) first; the
        // two methods must keep mirrored order.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(imageURL);
        dest.writeString(description);
        dest.writeString(htmlContent);
        dest.writeString(itemID);
        dest.writeString(date);
    }



    /**
     * Android uses this creator to rebuild FTNews objects, singly or as arrays, from a Parcel.
     */
    public static final Parcelable.Creator<FTNews> CREATOR = new Parcelable.Creator<FTNews>() {
        @Override
        public FTNews createFromParcel(Parcel in) {
            return new FTNews(in);
        }

        @Override
        public FTNews[] newArray(int size) {
            return new FTNews[size];
        }
    };

    public FTNews() {
        super();
    }


    /**
     * Returns at once; the result comes later through completionBlock, which each response reaches
     * once with either a list or null and the matching error.
     */
    public static void loadNewsList(final FTListener<ArrayList<FTNews>> completionBlock) {

        FTListener loadNewsListListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Stays null when the request fails or "DATA" cannot be read; a JSONException
                // reaches the caller as a ParseError.
                ArrayList<FTNews> newsList = null;

                // Only a non-null response without an error is parsed; any incoming error passes
                // to the caller unchanged.
                if (response != null && error == null) {
                    try {
                        newsList = ModelHelper.InitArray(response.getJSONArray("DATA"), FTNews.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        error = new ParseError(e);
                    }

                }
                completionBlock.onResponse(newsList, error);
            }
        };


        // The endpoint is looked up by the newsList service identifier, and the listener above
        // runs when the data manager has a response.
        FTOperationDataManager.Instance().loadNewsList(FTSZMProjectHelper.Instance().getServiceMap(FTSZMConstants.serviceIdentifier.newsList), loadNewsListListener);
    }
}
