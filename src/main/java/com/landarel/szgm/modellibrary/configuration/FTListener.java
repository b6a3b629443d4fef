/*
 * Callback that receives a response of type T together with a VolleyError, for code that handles
 * Volley request results.
 */
package com.landarel.szgm.modellibrary.configuration;

import com.android.volley.VolleyError;

public interface FTListener<T> {
    void onResponse(T response, VolleyError error);
}
