/*
 * Loads the list of visitor services. Each entry of the response's "DATA" array becomes an object
 * with a title, a body and an icon address. The body is the entry's HTML description, unless
 * PROPERTIES supplies a URL, which takes its place. The icon address is built from the entry's
 * album. FTRamadanModel extends this class.
 */
package com.landarel.szgm.modellibrary.models;

import android.os.Parcel;

import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.FTSZMProjectHelper;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FTVisitorServices extends FTSZMBaseModel {


    public String title;

    public String description;

    public String imageURL;

    /**
     * Reads title, imageURL and description in this exact order, the same order writeToParcel
     * uses.
     */
    FTVisitorServices(Parcel in) {
        super(in);
        title = in.readString();
        imageURL = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(imageURL);
        dest.writeString(description);
    }


    public FTVisitorServices() {
        super();
    }


    public static void loadVisitorServiceList(final FTListener<ArrayList<FTVisitorServices>> completionBlock) {

        FTListener loadVisitorServiceListListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Starts empty, so a failed request gives the caller an empty list along with the
                // error.
                ArrayList<FTVisitorServices> serviceList = new ArrayList<>();
                if (response != null && error == null) {
                    try {
                        JSONArray visitorServicesArray = response.getJSONArray("DATA");
                        for (int index = 0; index < visitorServicesArray.length(); index++) {
                            JSONObject dataObject = (JSONObject) visitorServicesArray.get(index);
                            FTVisitorServices visitorService = new FTVisitorServices();
                            visitorService.description = dataObject.getString("HTML_Description");
                            visitorService.title = ((JSONObject) dataObject.get("PROPERTIES")).getString("Title");
                            // A URL in PROPERTIES replaces the HTML body, so description holds
                            // either HTML or a link.
                            if(((JSONObject) dataObject.get("PROPERTIES")).has("URL")){
                                visitorService.description = ((JSONObject) dataObject.get("PROPERTIES")).get("URL").toString();
                            }
                            // Joins a fixed portal prefix with the Name of the first item in
                            // ALBUM.icon; an empty icon array or a missing ALBUM throws a
                            // JSONException and ends the loop.
                            visitorService.imageURL = "https://portal.customer.example/portal" + ((JSONObject) ((JSONObject) dataObject.get("ALBUM")).getJSONArray("icon").get(0)).get("Name").toString();
                            serviceList.add(visitorService);
                        }

                    } catch (JSONException e) {
                        // Entries added before the exception stay in the list, and error stays
                        // null, so the caller gets the shorter list as a normal result.
                        e.printStackTrace();
                    }

                }
                completionBlock.onResponse(serviceList, error);
            }
        };
        FTOperationDataManager.Instance().loadVisitorServices(FTSZMProjectHelper.Instance().getServiceMap(FTSZMConstants.serviceIdentifier.visitorServices), loadVisitorServiceListListener);
    }
}
