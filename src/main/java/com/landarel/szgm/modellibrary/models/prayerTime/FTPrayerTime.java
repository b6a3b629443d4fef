/*
 * Holds one day's prayer times as Gson fills them from the server's JSON keys, and turns them into
 * an ordered list of six display entries. loadPrayerTime requests a month of days and hands back
 * the parsed list, or null, through the caller's listener. It does not build the entries, so
 * setData or setDataForFutureDate must be called on an item before prayerTimeDataList is used.
 * Both compare the shared FTSZMSettings.serverDate against this day's times to flag the prayer in
 * progress.
 */
package com.landarel.szgm.modellibrary.models.prayerTime;

import ae.s4m.androidkit.utils.FTUtils;
import ae.s4m.androidkit.utils.UISettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;
import com.landarel.szgm.modellibrary.models.FTSZMBaseModel;
import com.landarel.szgm.modellibrary.models.core.ModelHelper;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FTPrayerTime extends FTSZMBaseModel {

    @SerializedName("GregorianDate")
    public String gregorianDate;
    @SerializedName("GregorianDay")
    public String gregorianDay;
    @SerializedName("GregorianMonth")
    public String gregorianMonth;
    @SerializedName("GregorianYear")
    public String gregorianYear;
    @SerializedName("HijriDate")
    public String hijriDate;
    @SerializedName("HijriDay")
    public String hijriDay;
    @SerializedName("HijriMonth")
    public String hijriMonth;
    @SerializedName("HijriYear")
    public String hijriYear;
    @SerializedName("Fajr")
    public String fajr;
    @SerializedName("Shurooq")
    public String shurooq;
    @SerializedName("Zuhr")
    public String zuhr;
    @SerializedName("Asr")
    public String asr;
    @SerializedName("Maghrib")
    public String maghrib;
    @SerializedName("Isha")
    public String isha;

    @SerializedName("Date")
    public String date;

    /**
     * Set only by setData; setDataForFutureDate leaves it unchanged, false on a new object.
     */
    public boolean isToday;
    /**
     * Six entries in the fixed order Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha, so each entry's
     * index field equals its list position; null until setData or setDataForFutureDate runs.
     */
    public ArrayList<FTPrayerTimeData> prayerTimeDataList;

    public FTPrayerTime() {
        super();
    }

    /**
     * Reads the fifteen strings in exactly the order writeToParcel writes them; isToday and
     * prayerTimeDataList are not in the parcel, so they come back false and null until setData
     * runs again.
     */
    public FTPrayerTime(Parcel in)  {
        gregorianDate = in.readString();
        gregorianDay = in.readString();
        gregorianMonth = in.readString();
        gregorianYear = in.readString();

        hijriDate = in.readString();
        hijriDay = in.readString();
        hijriMonth = in.readString();
        hijriYear = in.readString();

        fajr = in.readString();
        shurooq = in.readString();
        zuhr = in.readString();
        asr = in.readString();
        maghrib = in.readString();
        isha = in.readString();
        date = in.readString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(gregorianDate);
        dest.writeString(gregorianDay);
        dest.writeString(gregorianMonth);
        dest.writeString(gregorianYear);

        dest.writeString(hijriDate);
        dest.writeString(hijriDay);
        dest.writeString(hijriMonth);
        dest.writeString(hijriYear);

        dest.writeString(fajr);
        dest.writeString(shurooq);
        dest.writeString(zuhr);
        dest.writeString(asr);
        dest.writeString(maghrib);
        dest.writeString(isha);
        dest.writeString(date);
    }

    public static final Parcelable.Creator<FTPrayerTime> CREATOR = new Parcelable.Creator<FTPrayerTime>() {
        @Override
        public FTPrayerTime createFromParcel(Parcel in) {
            return new FTPrayerTime(in);
        }

        @Override
        public FTPrayerTime[] newArray(int size) {
            return new FTPrayerTime[size];
        }
    };


    /**
     * Must run after the fields are filled, since each entry copies the current time string;
     * calling it again discards the old entries along with any status set on them.
     */
    public void setData() {
        isToday = isCurrentDate();

        prayerTimeDataList = new ArrayList<FTPrayerTimeData>();
        prayerTimeDataList.add(getFajrData());
        prayerTimeDataList.add(getSunriseData());
        prayerTimeDataList.add(getDhuhrData());
        prayerTimeDataList.add(getAsrData());
        prayerTimeDataList.add(getMaghribData());
        prayerTimeDataList.add(getIshaData());

        setCurrentPrayerTime();
    }

    /**
     * Builds the same list as setData without touching isToday. setCurrentPrayerTime still runs:
     * for a day after the server date the server time is not after Fajr, so the index is -1 and no
     * entry is flagged.
     */
    public void setDataForFutureDate() {
        prayerTimeDataList = new ArrayList<FTPrayerTimeData>();
        prayerTimeDataList.add(getFajrData());
        prayerTimeDataList.add(getSunriseData());
        prayerTimeDataList.add(getDhuhrData());
        prayerTimeDataList.add(getAsrData());
        prayerTimeDataList.add(getMaghribData());
        prayerTimeDataList.add(getIshaData());

        setCurrentPrayerTime();
    }

    /**
     * Each builder pairs one time field with its title, icons, list index and request codes; an
     * index changed here must still equal the position at which setData adds the entry.
     */
    private FTPrayerTimeData getFajrData() {
        FTPrayerTimeData prayerTimeData = new FTPrayerTimeData();
        prayerTimeData.title = R.string.fajr;
        prayerTimeData.time = fajr;
        prayerTimeData.icon = R.drawable.ic_fajr;
        prayerTimeData.selectIcon = R.drawable.s_ic_fajr;
        prayerTimeData.index = 0;
        prayerTimeData.azzanRequestCode = FTSZMConstants.Args.F_ARC;
        prayerTimeData.iqamaRequestCode = FTSZMConstants.Args.F_IRC;
        prayerTimeData.prayerType = FTSZMConstants.Args.FAJR;
        return prayerTimeData;
    }

    private FTPrayerTimeData getSunriseData() {
        FTPrayerTimeData prayerTimeData = new FTPrayerTimeData();
        prayerTimeData.title = R.string.sunrise;
        prayerTimeData.time = shurooq;
        prayerTimeData.icon = R.drawable.ic_sunrise;
        prayerTimeData.selectIcon = R.drawable.s_ic_sunrise;
        prayerTimeData.index = 1;

        prayerTimeData.azzanRequestCode = FTSZMConstants.Args.S_ARC;
        prayerTimeData.iqamaRequestCode = FTSZMConstants.Args.S_IRC;
        // Sunrise takes the _NOTIFICATION type instead of a prayer constant of its own.
        prayerTimeData.prayerType = FTSZMConstants.Args._NOTIFICATION;
        return prayerTimeData;
    }

    private FTPrayerTimeData getDhuhrData() {
        FTPrayerTimeData prayerTimeData = new FTPrayerTimeData();
        prayerTimeData.title = R.string.dhuhr;
        prayerTimeData.time = zuhr;
        prayerTimeData.icon = R.drawable.ic_dhuhr;
        prayerTimeData.selectIcon = R.drawable.s_ic_dhuhr;
        prayerTimeData.index = 2;
        prayerTimeData.azzanRequestCode = FTSZMConstants.Args.D_ARC;
        prayerTimeData.iqamaRequestCode = FTSZMConstants.Args.D_IRC;
        prayerTimeData.prayerType = FTSZMConstants.Args.DHUR;
        return prayerTimeData;
    }

    private FTPrayerTimeData getAsrData() {
        FTPrayerTimeData prayerTimeData = new FTPrayerTimeData();
        prayerTimeData.title = R.string.asr;
        prayerTimeData.time = asr;
        prayerTimeData.icon = R.drawable.ic_asr;
        prayerTimeData.selectIcon = R.drawable.s_ic_asr;
        prayerTimeData.index = 3;
        prayerTimeData.azzanRequestCode = FTSZMConstants.Args.A_ARC;
        prayerTimeData.iqamaRequestCode = FTSZMConstants.Args.A_IRC;
        prayerTimeData.prayerType = FTSZMConstants.Args.ASR;
        return prayerTimeData;
    }

    private FTPrayerTimeData getMaghribData() {
        FTPrayerTimeData prayerTimeData = new FTPrayerTimeData();
        prayerTimeData.title = R.string.maghrib;
        prayerTimeData.time = maghrib;
        prayerTimeData.icon = R.drawable.ic_maghrib;
        prayerTimeData.selectIcon = R.drawable.s_ic_maghrib;
        prayerTimeData.index = 4;
        prayerTimeData.azzanRequestCode = FTSZMConstants.Args.M_ARC;
        prayerTimeData.iqamaRequestCode = FTSZMConstants.Args.M_IRC;
        prayerTimeData.prayerType = FTSZMConstants.Args.MAGRIB;
        return prayerTimeData;
    }

    private FTPrayerTimeData getIshaData() {
        FTPrayerTimeData prayerTimeData = new FTPrayerTimeData();
        prayerTimeData.title = R.string.isha;
        prayerTimeData.time = isha;
        prayerTimeData.icon = R.drawable.ic_isha;
        prayerTimeData.selectIcon = R.drawable.s_ic_isha;
        prayerTimeData.index = 5;
        prayerTimeData.azzanRequestCode = FTSZMConstants.Args.I_ARC;
        prayerTimeData.iqamaRequestCode = FTSZMConstants.Args.I_IRC;
        prayerTimeData.prayerType = FTSZMConstants.Args.ISHA;
        return prayerTimeData;
    }
    /**
     * Flags at most one entry and clears none, so it relies on a freshly built list.
     */
    public void setCurrentPrayerTime() {
        if (getCurrentPrayerTimeIndex() > -1) {
            prayerTimeDataList.get(getCurrentPrayerTimeIndex()).isCurrentPrayerTime = true;
        }
    }
    /// returns current prayer time index in array
    public int getCurrentPrayerTimeIndex() {
        // The server clock, not the device clock, decides which prayer is current; a null from a
        // failed parse makes the loop throw and the method return -1.
        Date currentDate = getDate(FTSZMSettings.serverDate, "MM/dd/yyyy hh:mm aa");
        try {
            for (int i = 0; i < prayerTimeDataList.size(); i++) {
                FTPrayerTimeData prayerTimeData = prayerTimeDataList.get(i);
                // Joins this day's date, rewritten with a two-digit day, and the entry's time,
                // such as " 03:40 PM", then parses the result with the same pattern as the server
                // date.
                Date timeDate = getDate(getFormattedDate(date, "MM/d/yyyy", "MM/dd/yyyy")+" "+prayerTimeData.time, "MM/dd/yyyy hh:mm aa");
                // The first time the server clock has not yet passed ends the search, and the
                // entry before it is the one in progress. With Dhuhr 12:15 PM, Asr 03:40 PM and
                // server time 01:30 PM on the same day, Asr at i=3 is the first not passed, so 2
                // (Dhuhr) is returned; before Fajr this gives -1.
                if (!currentDate.after(timeDate)) {
                    return i - 1;
                } else if (i == prayerTimeDataList.size() - 1) {
                    return i;
                }
            }
        } catch (Exception ex) {

        }
        // Reached on an empty list, or when any parse fails and the exception is swallowed.
        return -1;
    }
    /// Helper method to convert string to date
    public Date getDate(String timeStr, String timeFormat) {
        // Locale.US keeps the AM/PM marker parsing the same whatever the device language is; the
        // result stays null when parsing fails.
        DateFormat inTime = new SimpleDateFormat(timeFormat, Locale.US);
        Date timeDate = null;
        try {
            timeDate = inTime.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeDate;
    }

    public boolean isCurrentDate() {
        // Both sides are reduced to a zero-padded "MM/dd/yyyy" string, so string equality decides
        // whether this is the server's day and the time of day is ignored.
        String currentDate = getFormattedDate(FTSZMSettings.serverDate, "MM/dd/yyyy hh:mm aa", "MM/dd/yyyy");
        String displayDate = getFormattedDate(date, "MM/d/yyyy", "MM/dd/yyyy");

        // If either formatting returns null, compareTo throws; that is caught and the day counts
        // as not today.
        try {
            if (currentDate.compareTo(displayDate) == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getFormattedDate(String dateString, String inputPattern, String outputPattern) {
        return FTUtils.getFormattedDate(dateString, inputPattern, outputPattern);
    }

    /**
     * Sends the request and always answers through completionBlock, on success and failure alike,
     * with the Volley error passed through unchanged.
     */
    public static void loadPrayerTime(final FTListener<ArrayList<FTPrayerTime>> completionBlock, String month, String monthly) {


        FTListener listener = new FTListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject, VolleyError error) {

                ArrayList<FTPrayerTime> prayerTimeList = null;

                // The list stays null when the call failed, the body lacks a "DATA" array or an
                // item does not parse, so the caller can get null with or without an error.
                if (jsonObject != null && error == null) {
                    try {
                        // Items come straight from Gson, so none has its entry list or isToday set
                        // yet.
                        prayerTimeList = ModelHelper.InitArray(jsonObject.getJSONArray("DATA"), FTPrayerTime.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                completionBlock.onResponse(prayerTimeList, error);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("Month", month);
        params.put("Monthly", monthly);
        params.put("Twentyfour", "0");
        // Any language other than English asks for Arabic; for English the Language key is left
        // out.
        if (!FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString())) {
            params.put("Language", "arabic");
        }
        FTOperationDataManager.Instance().loadPrayerTimeList(params, listener);

    }

}
