/*
 * Loads Services.json from the assets once into a single JSONObject and notes whether the device
 * has a large screen. getServiceMap then picks one of four variants of a service, by language and
 * by tablet, and flattens it into a string map. initServices has to run before getServiceMap is
 * called; FTApplication.onCreate runs it at startup.
 */
package com.landarel.szgm.configuration.base;

import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.Logs;
import ae.s4m.androidkit.utils.UISettings;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class helper for project implementation specific functions
 */

public class FTSZMProjectHelper extends FTProjectHelper {

    /**
     * Stays null until initServices has parsed the asset file.
     */
    public JSONObject servicesObject;
    static FTSZMProjectHelper instance;
    private boolean isTablet = false;

    /**
     * Creates the instance lazily on the first call and returns that same instance on every later
     * call.
     */
    public static FTSZMProjectHelper Instance() {
        if (instance == null)
            instance = new FTSZMProjectHelper();
        return instance;
    }

    public void initServices(Context context) {
        AssetManager manager = context.getAssets();
        try (InputStream inputStream = manager.open("Services.json")) {
            servicesObject = new JSONObject(getFile(inputStream));
            // The size bits of screenLayout are compared against the size constants: LARGE or
            // anything bigger marks the device as a tablet. This line runs only after the JSON has
            // parsed, so a failure in reading or parsing leaves isTablet false.
            int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
            if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
                isTablet = true;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each service is an array that holds its variants by position: 0 is the default, 1 is Arabic,
     * 2 is tablet and 3 is tablet Arabic. For example, an Arabic tablet first picks 1, then 2, and
     * ends on 3. Every value is converted to a string with toString. If a JSONException occurs,
     * for example because the service is missing or the array is too short, the map is returned
     * empty or only partly filled.
     */
    public HashMap<String, String> getServiceMap(String service) {
        HashMap<String, String> serviceMap = new HashMap<>();
        try {
            JSONArray jsonArray = servicesObject.getJSONArray(service);
            JSONObject object = (JSONObject) jsonArray.get(0);
            if (FTSZMSettings.languageCode.equals(UISettings.FTLanguage.ar)) {
                object = (JSONObject) jsonArray.get(1);
            }
            if (isTablet) {
                object = (JSONObject) jsonArray.get(2);
                if (FTSZMSettings.languageCode.equals(UISettings.FTLanguage.ar)) {
                    object = (JSONObject) jsonArray.get(3);
                }
            }

            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                serviceMap.put(key, object.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serviceMap;
    }


    /**
     * readLine drops the line terminators, so the lines are joined with nothing between them. The
     * method logs the elapsed read time in milliseconds and returns null if reading fails.
     */
    private String getFile(InputStream inputStream) {
        try {
            Long time = System.currentTimeMillis();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            String data = total.toString();

            Long diff = System.currentTimeMillis() - time;
            Logs.v("time to read file", "" + diff);

            return data;

        } catch (IOException ex) {
            ex.printStackTrace();

            return null;
        }
    }
}
