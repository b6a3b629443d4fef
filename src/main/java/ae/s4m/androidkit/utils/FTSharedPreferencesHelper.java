package ae.s4m.androidkit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in shared preferences. Without a file name, or with a null one,
 * the app's default preferences file is used. Each key must keep one type: reading a key with
 * another type than it was written with throws ClassCastException. Each value is on disk when the
 * store returns, so it is kept even when the process ends right after (the language switch).
 */
public class FTSharedPreferencesHelper {

    private static SharedPreferences getPreferences(String prefName, Context context) {
        return prefName == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void storeInSharedPref(String key, int value, String prefName, Context context) {
        getPreferences(prefName, context).edit().putInt(key, value).commit();
    }

    public static void storeInSharedPref(String key, float value, String prefName, Context context) {
        getPreferences(prefName, context).edit().putFloat(key, value).commit();
    }

    public static int getIntFromSharedPref(String key, int defValue, String prefName, Context context) {
        return getPreferences(prefName, context).getInt(key, defValue);
    }

    public static float getFloatFromSharedPref(String key, float defValue, String prefName, Context context) {
        return getPreferences(prefName, context).getFloat(key, defValue);
    }

    public static void storeInSharedPref(String key, boolean value, Context context) {
        getPreferences(null, context).edit().putBoolean(key, value).commit();
    }

    public static void storeInSharedPref(String key, String value, Context context) {
        getPreferences(null, context).edit().putString(key, value).commit();
    }

    public static boolean getBooleanFromSharedPref(String key, boolean defValue, Context context) {
        return getPreferences(null, context).getBoolean(key, defValue);
    }

    public static String getStringFromSharedPref(String key, String defValue, Context context) {
        return getPreferences(null, context).getString(key, defValue);
    }
}
