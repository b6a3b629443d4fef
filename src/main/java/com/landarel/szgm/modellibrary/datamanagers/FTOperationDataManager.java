/*
 * Sends each of the app's service calls as a GET through the shared request queue of
 * FTAbstractDataManager: every method passes its query parameters and listener, with one URL read
 * from the configuration, to sendRequest. The single instance comes from Instance(), and
 * initAbstractDataManager must have run first, since the queue and configuration it uses are
 * static fields set there.
 */
package com.landarel.szgm.modellibrary.datamanagers;

import com.landarel.szgm.modellibrary.configuration.FTListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The app's service calls, one per feature, each sent to its URL of the configuration.
 */
public class FTOperationDataManager extends FTAbstractDataManager {

    /**
     * Created on the first call to Instance and kept for the life of the process.
     */
    private static FTOperationDataManager instance;

    /**
     * Because every caller shares this one instance, a notify listener set on it hears the answers
     * of all calls made through it.
     */
    public static FTOperationDataManager Instance() {
        if (instance == null) {
            instance = new FTOperationDataManager();
        }
        return instance;
    }

    /**
     * Private, so Instance() is the only way to get one.
     */
    private FTOperationDataManager() {
    }

    /**
     * params may be null, in which case the URL is sent without a query; this holds for every
     * method here.
     */
    public void loadWebURLServices(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getWebUrlSettingsURL(), params, listener);
    }

    public void loadServerDate(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getServerDateURL(), params, listener);
    }

    public void loadNewsList(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getNewsListURL(), params, listener);
    }

    public void loadPrayerTimeList(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getPrayerTimeListURL(), params, listener);
    }

    public void loadVideoList(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getVideoURL(), params, listener);
    }

    public void loadVisitingTime(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getVisitingTimeURL(), params, listener);
    }

    public void loadVisitorServices(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getVisitorServicesURL(), params, listener);
    }

    /**
     * Ramadan info items are listed by the same items service as the visitor services; the
     * "RamadanInfo" parameters choose them.
     */
    public void loadRamadanInfo(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getVisitorServicesURL(), params, listener);
    }

    public void getHijriCalendar(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getHijriCalendarURL(), params, listener);
    }

    public void loadEventsList(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getEventsURL(), params, listener);
    }

    public void loadArchitectureList(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getArchitectureURL(), params, listener);
    }

    public void loadAudioList(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getAudioListURL(), params, listener);
    }

    public void loadGallery(HashMap<String, String> params, FTListener<JSONObject> listener) {
        // As with the others, the answer must be a JSON object; JsonObjectRequest reports any
        // other body to the listener as an error.
        sendRequest(configuration.getFlickerGalleryHostURL(), params, listener);
    }

    /**
     * Also a GET: the token travels in the query parameters, not in a request body.
     */
    public void registerFCMToken(HashMap<String, String> params, FTListener<JSONObject> listener) {
        sendRequest(configuration.getFCMRegistrationURL(), params, listener);
    }
}
