package com.landarel.szgm.modellibrary.datamanagers;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.foundation.FTBaseConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the app's single Volley request queue and the configuration the service URLs come from,
 * and sends the JSON requests of the data managers.
 */
public class FTAbstractDataManager {

    /**
     * Every request carries this tag, so one cancelAll("TAG") drops them all.
     */
    public static final String REQUEST_TAG = "TAG";

    protected static RequestQueue requestQueue;

    protected static FTBaseConfiguration configuration;

    /**
     * Told of every answer, after the request's own listener, while it is set.
     */
    private FTListener<JSONObject> notifyListener;

    /**
     * Called once, from the Application, before any request is made.
     */
    public static void initAbstractDataManager(Context context, FTBaseConfiguration baseConfiguration) {
        requestQueue = Volley.newRequestQueue(context);
        configuration = baseConfiguration;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void setNotifyListener(FTListener<JSONObject> notifyListener) {
        this.notifyListener = notifyListener;
    }

    /**
     * GETs the URL with the parameters (may be null) as its query. The listener is answered once, on
     * the main thread, with the JSON object or with the VolleyError; a cancelled request answers
     * nothing.
     */
    protected void sendRequest(String url, HashMap<String, String> params, final FTListener<JSONObject> listener) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, builder.build().toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        answer(listener, response, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        answer(listener, null, error);
                    }
                });
        request.setTag(REQUEST_TAG);
        requestQueue.add(request);
    }

    private void answer(FTListener<JSONObject> listener, JSONObject response, VolleyError error) {
        listener.onResponse(response, error);
        if (notifyListener != null) {
            notifyListener.onResponse(response, error);
        }
    }
}
