/*
 * Holds the visiting-time page and loads it as one object. The service's HTML_Description becomes
 * htmlContent, and its PROPERTIES object supplies title and description. Parcel reads and writes
 * mirror each other field for field, after the base class's part.
 */
package com.landarel.szgm.modellibrary.models;

import android.os.Parcel;

import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.FTSZMProjectHelper;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FTVisitingTime extends FTSZMBaseModel {
    public String title;

    public String description;

    public String htmlContent;

    /**
     * Reads title, description and htmlContent in the same order writeToParcel writes them.
     */
    FTVisitingTime(Parcel in) {
        super(in);
        title = in.readString();
        description = in.readString();
        htmlContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(htmlContent);
    }

    public FTVisitingTime() {
        super();
    }


    public static void loadVisitorTime(final FTListener<FTVisitingTime> completionBlock) {

        FTListener loadVisitingTimeListener = new FTListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                // Created up front, so the caller always receives an object, whose fields stay
                // null when the request fails.
                FTVisitingTime visitingTime = new FTVisitingTime();
                if (response != null && error == null) {
                    try {
                        // Fields are filled in order, so a JSONException on a later key leaves
                        // earlier fields set and later ones null, while the error sent on stays as
                        // it was received.
                        visitingTime.htmlContent = response.getString("HTML_Description");
                        visitingTime.title  = ((JSONObject)response.get("PROPERTIES")).getString("Title");
                        visitingTime.description  = ((JSONObject)response.get("PROPERTIES")).getString("Description");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                completionBlock.onResponse(visitingTime, error);
            }
        };

        // The endpoint comes from the service map entry for visitingTime.
        FTOperationDataManager.Instance().loadVisitingTime(FTSZMProjectHelper.Instance().getServiceMap(FTSZMConstants.serviceIdentifier.visitingTime), loadVisitingTimeListener);
    }
}
