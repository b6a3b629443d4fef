package com.landarel.szgm.modellibrary.models;

import ae.s4m.androidkit.utils.Logs;

import com.android.volley.VolleyError;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers this install's Firebase messaging token with the app's server.
 */
public class FTFcmTokenModel {

    /**
     * Sends the token with the device's PlatformInfo; the answer is only logged.
     */
    public static void registerFCMToken(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("PlatformInfo", FTSZMSettings.PlatformInfo);
        FTOperationDataManager.Instance().registerFCMToken(params, new FTListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, VolleyError error) {
                Logs.v("FTFcmTokenModel", error == null ? "FCM token registered" : "FCM token registration failed: " + error);
            }
        });
    }
}
