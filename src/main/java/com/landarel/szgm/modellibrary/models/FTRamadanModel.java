/*
 * Supplies the entries of a Ramadan section. loadRamadanData builds a fixed two-item menu from
 * resource IDs without any request, and it calls back at once. loadRamadanInfoData fetches info
 * entries from the Ramadan info service and maps each one into a title plus an HTML body or a
 * link. Every instance also builds an image address from the server date while it is being
 * constructed, so FTSZMSettings.serverDate must already hold a date in the expected format before
 * any instance is created.
 */
package com.landarel.szgm.modellibrary.models;

import ae.s4m.androidkit.utils.FTUtils;
import ae.s4m.androidkit.utils.UISettings;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.FTSZMProjectHelper;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FTRamadanModel extends FTVisitorServices{
    /**
     * An Android drawable resource ID, set only for the menu items built locally.
     */
    public int image;
    /**
     * An Android string resource ID, not the text itself; the view must resolve it.
     */
    public int title;
    public String infoTitle;
    public String description;
    /**
     * The field initializer runs during construction, so each new instance reads
     * FTSZMSettings.serverDate. The day-month string becomes part of the file name; for example,
     * day 15 of month 03 gives 1503.
     */
    private String strEmsakiaRamadanUrl = "http://www.vendor.example/Portal/ramadan/emsakia/" + getServerDateAndMonth() +"_en.png";
    public static String strRamadanLecturesScheduleUrl = "http://www.vendor.example/Portal/ramadan/lecture_en.png";
    public static String strTaraweehReadersScheduleUrl = "http://www.vendor.example/Portal/ramadan/taraweeh_en.png";



    /**
     * Calls completionBlock on the caller's thread before returning, with two items and a null
     * error; the order of the adds sets the menu order.
     */
    public static void loadRamadanData(final FTListener<ArrayList<FTRamadanModel>> completionBlock) {
        ArrayList<FTRamadanModel> arrayRamadanData = new ArrayList<>();
        FTRamadanModel ramadanObject;
        ramadanObject = new FTRamadanModel();
        ramadanObject.setImage(R.drawable.calendar);
        ramadanObject.setTitle(R.string.daily_prayer_timings);
        arrayRamadanData.add(ramadanObject);

        ramadanObject = new FTRamadanModel();
        ramadanObject.setImage(R.drawable.lecturer);
        ramadanObject.setTitle(R.string.ramadan_lectures);
        arrayRamadanData.add(ramadanObject);

        completionBlock.onResponse(arrayRamadanData,null);
    }

    public static void loadRamadanInfoData(final FTListener<ArrayList<FTRamadanModel>> completionBlock) {

        FTListener loadRamadanInfoDataListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Starts empty, so a failed request yields an empty list, not null, along with the
                // incoming error.
                ArrayList<FTRamadanModel> ramadanInfoArray = new ArrayList<>();
                if (response != null && error == null) {
                    try {
                        JSONArray dataArray = response.getJSONArray("DATA");
                        for (int index = 0; index < dataArray.length(); index++) {
                            JSONObject ramadanInfoObject = (JSONObject) dataArray.get(index);
                            FTRamadanModel ramadanInfo = new FTRamadanModel();
                            ramadanInfo.description = ramadanInfoObject.getString("HTML_Description");
                            ramadanInfo.setInfoTitle(((JSONObject) ramadanInfoObject.get("PROPERTIES")).getString("Title"));
                            // When PROPERTIES carries a URL, it replaces the HTML description, so
                            // description holds either HTML or a link.
                            if(((JSONObject) ramadanInfoObject.get("PROPERTIES")).has("URL")){
                                ramadanInfo.description = ((JSONObject) ramadanInfoObject.get("PROPERTIES")).get("URL").toString();
                            }
                            ramadanInfoArray.add(ramadanInfo);
                        }

                    } catch (JSONException e) {
                        // A JSONException stops the loop, keeps the entries already added and
                        // leaves error as it came in, so the caller receives the shorter list with
                        // a null error.
                        e.printStackTrace();
                    }

                }
                completionBlock.onResponse(ramadanInfoArray, error);
            }
        };
        FTOperationDataManager.Instance().loadRamadanInfo(FTSZMProjectHelper.Instance().getServiceMap(FTSZMConstants.serviceIdentifier.ramadanInfoService), loadRamadanInfoDataListener);
    }

    public String getFormattedDate(String inputDate, String inputFormat , String outPutFormat){
        return FTUtils.getFormattedDate(inputDate, inputFormat, outPutFormat);
    }

    private String getServerDateAndMonth(){
        // Reformats serverDate from MM/dd/yyyy hh:mm aa to ddMM; a date on day 15 of month 03
        // becomes 1503.
        return getFormattedDate(FTSZMSettings.serverDate, "MM/dd/yyyy hh:mm aa", "ddMM");
    }

    private String getLanguageCode(){
        // Any language setting other than English, compared case-insensitively, maps to ar.
        return FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString())?"en": "ar";
    }

    public int getImage() {
        return image;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getStrEmsakiaRamadanUrl() {
        return strEmsakiaRamadanUrl;
    }

    public int getTitle() {
        return title;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
