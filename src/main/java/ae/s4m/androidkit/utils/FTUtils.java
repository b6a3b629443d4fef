package ae.s4m.androidkit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Date, amount, keyboard, preference and Bundle helpers. Dates and amounts use Locale.US, so
 * digits stay ASCII and the text parses back whatever the device language.
 */
public class FTUtils {

    public static String getDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Parses the date with the input pattern and formats it with the output pattern, so a day "5"
     * under "d" comes out as "05" under "dd". Any failure, null input included, returns null.
     */
    public static String getFormattedDate(String date, String inputPattern, String outputPattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(inputPattern, Locale.US);
            Date parsed = format.parse(date);
            format.applyPattern(outputPattern);
            return format.format(parsed);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Groups thousands and keeps exactly precision decimals after the prefix: "1234567" with
     * precision 2 gives "1,234,567.00". Empty text stays empty; other non-numeric text throws
     * NumberFormatException.
     */
    public static String formatAmount(String amount, String prefix, int precision) {
        if (amount.isEmpty()) {
            return amount;
        }
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumFractionDigits(precision);
        format.setMaximumFractionDigits(precision);
        return prefix + format.format(new BigDecimal(amount));
    }

    public static String formatAmount(String amount) {
        return formatAmount(amount, "", 2);
    }

    /**
     * True when the keyboard in use is not part of the system image.
     */
    public static boolean isCustomKeyboard(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
            if (info.getId().equals(id)) {
                return (info.getServiceInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
            }
        }
        return false;
    }

    public static void storeInSharedPref(String key, boolean value, Context context) {
        FTSharedPreferencesHelper.storeInSharedPref(key, value, context);
    }

    /**
     * A key that was never stored reads as false.
     */
    public static boolean getBooleanFromSharedPref(String key, Context context) {
        return FTSharedPreferencesHelper.getBooleanFromSharedPref(key, false, context);
    }

    /**
     * Every value must be Serializable; the values Gson reads from JSON are.
     */
    public static Bundle createBundleFromExtras(HashMap<String, Object> extras) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            bundle.putSerializable(entry.getKey(), (Serializable) entry.getValue());
        }
        return bundle;
    }

    public static HashMap<String, Object> createExtrasFromBundle(Bundle bundle) {
        HashMap<String, Object> extras = new HashMap<>();
        for (String key : bundle.keySet()) {
            extras.put(key, bundle.get(key));
        }
        return extras;
    }
}
