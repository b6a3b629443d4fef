/*
 * Wraps FTSharedPreferencesHelper with fixed keys so that each value is always written and read
 * under the same name. The language and parking coordinates use the null third argument. Prayer
 * alarm statuses use their request code both as the key and as the third argument.
 */
package com.landarel.szgm.configuration.base;

import ae.s4m.androidkit.utils.FTSharedPreferencesHelper;

import android.content.Context;

import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.modellibrary.models.FTLocation;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;

/**
 * SharedPreferenceHelper to save values in local file storage
 */

public class FTSZMSharedPreferenceHelper {

    public static final String IQAMA_NOTIFICATION = "IQAMA_NOTIFICATION";
    public static final String AZZAN_NOTIFICATION = "AZZAN_NOTIFICATION";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String CURRENT_CAR_LATITUDE = "CURRENT_CAR_LATITUDE";
    public static final String CURRENT_CAR_LONGITUDE = "CURRENT_CAR_LONGITUDE";

    public static void savePreferredLanguage(Context context, int value) {
        FTSharedPreferencesHelper.storeInSharedPref(FTSZMConstants.sharedPrefIdentifier.language, value, null, context);
    }

    /**
     * Returns 0 when no language has been saved.
     */
    public static int getPreferredLanguage(Context context) {
        return FTSharedPreferencesHelper.getIntFromSharedPref(FTSZMConstants.sharedPrefIdentifier.language, 0, null, context);
    }

    /**
     * Both coordinates are stored as floats. The two getters below read them back from the same
     * keys and return 0 when nothing has been saved.
     */
    public static void saveParkingLocation(Context context, FTLocation location) {
        FTSharedPreferencesHelper.storeInSharedPref(CURRENT_CAR_LATITUDE, Float.valueOf(location.latitude).floatValue(), null, context);
        FTSharedPreferencesHelper.storeInSharedPref(CURRENT_CAR_LONGITUDE, Float.valueOf(location.longitude).floatValue(), null, context);

    }

    /**
     * Each status is stored under its own request code, turned into a string, which is passed both
     * as the key and as the third argument. getPrayerTimeNotification has to be given that same
     * string, for example "2" for code 2, to read it back.
     */
    public static void savePrayerTimeNotification(Context context, FTPrayerTimeData alarm) {
        FTSharedPreferencesHelper.storeInSharedPref(String.valueOf(alarm.iqamaRequestCode), alarm.iqamaStatus, String.valueOf(alarm.iqamaRequestCode), context);
        FTSharedPreferencesHelper.storeInSharedPref(String.valueOf(alarm.azzanRequestCode), alarm.azzanStatus, String.valueOf(alarm.azzanRequestCode), context);
    }

    /**
     * Returns 0 when no status has been stored for the code.
     */
    public static int getPrayerTimeNotification(Context context, String requestCode) {
        return FTSharedPreferencesHelper.getIntFromSharedPref(requestCode, 0, requestCode, context);
    }

    public static float getCurrentLocationLatitude(Context context) {
        return FTSharedPreferencesHelper.getFloatFromSharedPref(CURRENT_CAR_LATITUDE, 0, null, context);
    }

    public static float getCurrentLocationLongitude(Context context) {
        return FTSharedPreferencesHelper.getFloatFromSharedPref(CURRENT_CAR_LONGITUDE, 0, null, context);
    }
}
