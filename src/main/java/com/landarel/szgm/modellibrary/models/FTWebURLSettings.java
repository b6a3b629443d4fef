/*
 * Holds the app's configurable web addresses and contact details, with English and Arabic, phone
 * and tablet variants of the e-service, suggestion and tour links. loadWebUrlSettings requests the
 * settings record and maps its Items object onto these fields through the shared Gson instance,
 * using the @SerializedName keys. loadServerDate fetches the server's date string in a separate
 * call. The three URL getters choose a variant by device type, from FTSZMBaseActivity.isTablet,
 * and by the language in FTSZMSettings.languageIndex. Parcel reading and writing keep one fixed
 * field order and carry the boolean as an int.
 */
package com.landarel.szgm.modellibrary.models;

import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.UISettings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.json.JSONObject;

public class FTWebURLSettings extends FTSZMBaseModel {

    @SerializedName("EServiceEnglish")
    public String eServiceEng;

    @SerializedName("EServiceArabic")
    public String eServiceAr;

    @SerializedName("EServiceEnglishTab")
    public String eServiceEngTab;

    @SerializedName("EServiceArabicTab")
    public String eServiceArTab;

    @SerializedName("SuggestionEnglish")
    public String suggestionEng;

    @SerializedName("SuggestionArabic")
    public String suggestionAr;

    @SerializedName("SuggestionEnglishTab")
    public String suggestionEngTab;

    @SerializedName("SuggestionArabicTab")
    public String suggestionArTab;

    @SerializedName("TourServiceEnglish")
    public String tourServiceEng;

    @SerializedName("TourServiceArabic")
    public String tourServiceAr;


    @SerializedName("TourServiceEnglishTab")
    public String tourServiceEngTab;

    @SerializedName("TourServiceArabicTab")
    public String tourServiceArTab;


    @SerializedName("VirtaulTour")
    public String virtualTour;


    @SerializedName("Telephone")
    public String contactTelephone;


    @SerializedName("Email")
    public String contactEmail;

    /**
     * Gson maps this from a JSON boolean; in a Parcel it travels as the int 1 or 0.
     */
    @SerializedName("HijriPDF")
    public boolean hijriPDF;



    /**
     * Reads the fifteen strings and the flag in the same order writeToParcel writes them; adding a
     * field means adding it at the same position in both methods.
     */
    FTWebURLSettings(Parcel in) {
        super(in);
        eServiceEng = in.readString();
        eServiceAr = in.readString();
        eServiceEngTab = in.readString();
        eServiceArTab = in.readString();
        suggestionEng = in.readString();
        suggestionAr = in.readString();
        suggestionEngTab = in.readString();
        suggestionArTab = in.readString();
        tourServiceEng = in.readString();
        tourServiceAr = in.readString();
        tourServiceEngTab = in.readString();
        tourServiceArTab = in.readString();
        virtualTour = in.readString();
        contactTelephone = in.readString();
        contactEmail = in.readString();
        // Any non-zero int reads as true, which matches the 1 or 0 written in writeToParcel.
        hijriPDF = in.readInt()!=0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(eServiceEng);
        dest.writeString(eServiceAr);
        dest.writeString(eServiceEngTab);
        dest.writeString(eServiceArTab);
        dest.writeString(suggestionEng);
        dest.writeString(suggestionAr);
        dest.writeString(suggestionEngTab);
        dest.writeString(suggestionArTab);
        dest.writeString(tourServiceEng);
        dest.writeString(tourServiceAr);
        dest.writeString(tourServiceEngTab);
        dest.writeString(tourServiceArTab);
        dest.writeString(virtualTour);
        dest.writeString(contactTelephone);
        dest.writeString(contactEmail);
        dest.writeInt(hijriPDF ? 1 :0);
    }

    /**
     * Android uses this creator to rebuild settings objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FTWebURLSettings> CREATOR = new Parcelable.Creator<FTWebURLSettings>() {
        @Override
        public FTWebURLSettings createFromParcel(Parcel in) {
            return new FTWebURLSettings(in);
        }

        @Override
        public FTWebURLSettings[] newArray(int size) {
            return new FTWebURLSettings[size];
        }
    };

    public FTWebURLSettings() {
        super();
    }


    /**
     * Always reports an object: a blank instance, with every string null and hijriPDF false, when
     * the request fails or parsing throws.
     */
    public static void loadWebUrlSettings(final FTListener<FTWebURLSettings> completionBlock) {

        FTListener loadWebUrlSettingsListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                FTWebURLSettings webURLSettings = new FTWebURLSettings();
                if (response != null && error == null) {
                    try {
                        // Throws JSONException when Items is missing and ClassCastException when
                        // it is not an object; the catch takes any Exception, so both cases end
                        // with the blank instance.
                        JSONObject jsonObject = (JSONObject) response.get("Items");
                        // Gson builds a fresh instance from the object's text, replacing the blank
                        // one only after the conversion returns.
                        webURLSettings = FTProjectHelper.Instance().Gson.fromJson(jsonObject.toString(), FTWebURLSettings.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                completionBlock.onResponse(webURLSettings, error);
            }
        };

        // This request is identified by Name=settings instead of a service map entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("Name", "settings");
        FTOperationDataManager.Instance().loadWebURLServices(params, loadWebUrlSettingsListener);
    }


    /**
     * Reports the raw ServerDate string, or an empty string when the request fails or the key is
     * missing; the value is passed on without any parsing.
     */
    public static void loadServerDate(final FTListener<String> completionBlock){
        FTListener listener = new FTListener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                String serverDate = "";
                if(response != null && error == null){
                    try {
                        serverDate = response.getString("ServerDate");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                completionBlock.onResponse(serverDate, error);
            }
        };
        FTOperationDataManager.Instance().loadServerDate(null, listener);

    }


    /**
     * Checks the device type first, then the language. A tablet set to English gets
     * eServiceEngTab, and a phone set to any other language gets eServiceAr.
     */
    public String getEServiceURL(Context context){
        if(FTSZMBaseActivity.isTablet(context)){
            return FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString())?eServiceEngTab:eServiceArTab;
        } else {
            return FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString())?eServiceEng:eServiceAr;
        }
    }

    /**
     * Same device-then-language choice as getEServiceURL, applied to the suggestion links.
     */
    public String getSuggestionsURL(Context context){
        if(FTSZMBaseActivity.isTablet(context)){
            return FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString())?suggestionEngTab:suggestionArTab;
        } else {
            return FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString())?suggestionEng:suggestionAr;
        }
    }

    /**
     * Same device-then-language choice as getEServiceURL, applied to the tour service links.
     */
    public String getTourServicesURL(Context context){
        if(FTSZMBaseActivity.isTablet(context)){
            return FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString())?tourServiceEngTab:tourServiceArTab;
        } else {
            return FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString())?tourServiceEng:tourServiceAr;
        }
    }
}
