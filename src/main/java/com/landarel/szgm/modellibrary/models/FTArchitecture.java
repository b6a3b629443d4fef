/*
 * Fetches the architecture items and turns each entry of the response's "DATA" array into an
 * FTArchitecture. loadArchitectureList passes the data manager a listener and the service map for
 * the architecture identifier. When the answer arrives, the listener builds the list and hands it,
 * together with the request's error, to the caller's completion block.
 */
package com.landarel.szgm.modellibrary.models;

import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.FTSZMProjectHelper;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An architecture item of the items service: its title and its HTML description.
 */
public class FTArchitecture {

    /**
     * Read from the entry's "PROPERTIES" object, under the key "Title".
     */
    public String title;

    /**
     * The entry's "HTML_Description" string, kept as markup.
     */
    public String description;

    public static void loadArchitectureList(final FTListener<ArrayList<FTArchitecture>> completionBlock) {

        FTListener loadArchitectureListListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Null on a failed request; a JSONException keeps the items parsed before it.
                ArrayList<FTArchitecture> architectureList = null;
                if (response != null && error == null) {
                    architectureList = new ArrayList<>();
                    try {
                        // A response without a "DATA" array throws here before any item is added,
                        // so the caller gets an empty list rather than null.
                        JSONArray dataArray = response.getJSONArray("DATA");
                        for (int index = 0; index < dataArray.length(); index++) {
                            JSONObject dataObject = dataArray.getJSONObject(index);
                            FTArchitecture architecture = new FTArchitecture();
                            architecture.description = dataObject.getString("HTML_Description");
                            architecture.title = dataObject.getJSONObject("PROPERTIES").getString("Title");
                            architectureList.add(architecture);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each path above ends here, so the completion block is called on failure too,
                // with the error and a null list.
                completionBlock.onResponse(architectureList, error);
            }
        };
        FTOperationDataManager.Instance().loadArchitectureList(FTSZMProjectHelper.Instance().getServiceMap(FTSZMConstants.serviceIdentifier.architecture), loadArchitectureListListener);
    }
}
