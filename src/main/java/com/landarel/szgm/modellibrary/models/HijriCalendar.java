/*
 * Describes a downloadable Hijri calendar file and fetches the one for the app's current language.
 * getHijriCalendar sends Name=PDF and the current language code to the data manager. It reads the
 * response's Items array into HijriCalendar objects, then passes on each entry whose language
 * field equals the "en" or "ar" that getCurrentLanguage derives. Parcel support writes and reads
 * the four string fields in one shared order, after the base class's part.
 */
package com.landarel.szgm.modellibrary.models;

import ae.s4m.androidkit.utils.UISettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.VolleyError;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;
import com.landarel.szgm.modellibrary.models.core.ModelHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HijriCalendar extends FTSZMBaseModel {

    @SerializedName("Name")
    public String name;

    /**
     * Kept as the text the service sends, not as a number.
     */
    @SerializedName("FileSize")
    public String fileSize;

    @SerializedName("FileName")
    public String fileName;

    @SerializedName("Language")
    public String language;


    /**
     * Reads the four fields in the same order writeToParcel writes them.
     */
    protected HijriCalendar(Parcel in) {
        super(in);
        name = in.readString();
        fileSize = in.readString();
        fileName = in.readString();
        language = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(fileSize);
        dest.writeString(fileName);
        dest.writeString(language);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild calendar entries and arrays from a Parcel.
     */
    public static final Parcelable.Creator<HijriCalendar> CREATOR = new Parcelable.Creator<HijriCalendar>() {
        @Override
        public HijriCalendar createFromParcel(Parcel in) {
            return new HijriCalendar(in);
        }

        @Override
        public HijriCalendar[] newArray(int size) {
            return new HijriCalendar[size];
        }
    };


    /**
     * Returns at once; a failed request or a JSONException ends in a single callback with null.
     */
    public static void getHijriCalendar(final FTListener<HijriCalendar> completionBlock) {
        FTListener listener = new FTListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Starts empty so that a failed request or a JSONException matches no entry and
                // reports null.
                ArrayList<HijriCalendar> hijriCalendarArrayList = new ArrayList<>();
                if (response != null && error == null) {
                    try {
                        hijriCalendarArrayList = ModelHelper.InitArray(response.getJSONArray("Items"), HijriCalendar.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The callback may run several times, once per matching entry. Null is reported
                // when no entry matches, an empty list included.
                boolean reported = false;
                if(!hijriCalendarArrayList.isEmpty()) {
                    // Report every calendar entry that matches the current app language
                    for (int index = 0; index < hijriCalendarArrayList.size(); index++) {
                            // The comparison ignores case, so an entry with language EN matches
                            // en; an entry whose language is null never matches.
                            if (getCurrentLanguage().equalsIgnoreCase(hijriCalendarArrayList.get(index).language)){
                                reported = true;
                                completionBlock.onResponse(hijriCalendarArrayList.get(index), error);
                            }
                    }
                }
                if (!reported) {
                    // After a JSONException, error is still null, so the caller sees a null result
                    // without an error.
                    completionBlock.onResponse(null, error);
                }
            }
        };

        FTOperationDataManager.Instance().getHijriCalendar(getHijriCalendarParam(), listener);
    }

    private static String getCurrentLanguage(){
        // English maps to en, and any other language index maps to ar; these are the values each
        // entry's language is compared against.
        return FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString())?"en": "ar";
    }

    private static HashMap<String, String> getHijriCalendarParam(){
        // Builds a new map for each request and reads FTSZMSettings.languageCode at call time, so
        // a language switch takes effect on the next request.
        HashMap<String,String> params =  new HashMap<>();
        params.put("Name", "PDF");
        params.put("Language", FTSZMSettings.languageCode.toString());
        return params;
    }
}
