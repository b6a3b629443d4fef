/*
 * Fetches the events list and converts the response's "DATA" array into FTEvents objects with
 * ModelHelper.InitArray. loadEventsList gives the data manager the service map for the eventsList
 * identifier and a listener. That listener passes the result and the request's error to the
 * caller's completion block.
 */
package com.landarel.szgm.modellibrary.models;

import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.FTSZMProjectHelper;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;
import com.landarel.szgm.modellibrary.models.core.ModelHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event filled by Gson from the announcement keys below; events come from the same announcements
 * service as the news, asked with the "EventsList" parameters.
 */
public class FTEvents {

    @SerializedName("TITLE")
    public String title;

    /**
     * Kept as the server's string; nothing here parses it as a date.
     */
    @SerializedName("SHOW_DATE")
    public String eventDate;

    @SerializedName("ANNOUNCEMENT_HTML")
    public String htmlContent;

    public static void loadEventsList(final FTListener<ArrayList<FTEvents>> completionBlock) {

        FTListener loadEventsListListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Null unless "DATA" parses.
                ArrayList<FTEvents> eventsList = null;
                // Unlike the architecture and audio loaders, no list is created before parsing, so
                // a missing "DATA" array also leaves the result null.
                if (response != null && error == null) {
                    try {
                        eventsList = ModelHelper.InitArray(response.getJSONArray("DATA"), FTEvents.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                completionBlock.onResponse(eventsList, error);
            }
        };
        FTOperationDataManager.Instance().loadEventsList(FTSZMProjectHelper.Instance().getServiceMap(FTSZMConstants.serviceIdentifier.eventsList), loadEventsListListener);
    }
}
