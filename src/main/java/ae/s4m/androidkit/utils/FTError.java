package ae.s4m.androidkit.utils;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * An error found by the app itself, such as a failed validation. Its code is the id of the string
 * resource that describes it; -1 means no code.
 */
public class FTError extends VolleyError {

    private final int errorCode;

    public FTError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String errorFromCode(Context context) {
        return context.getString(errorCode);
    }
}
