/*
 * Forwards verbose messages, with an optional throwable, to android.util.Log under the caller's
 * tag.
 */
package ae.s4m.androidkit.utils;

import android.util.Log;

/**
 * Verbose logging through android.util.Log.
 */
public class Logs {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        Log.v(tag, msg, tr);
    }
}
