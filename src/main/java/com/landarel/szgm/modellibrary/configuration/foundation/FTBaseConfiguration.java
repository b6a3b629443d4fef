/*
 * Builds the absolute addresses of the app's web endpoints. Each service URL is the REST services
 * base, optionally rehosted by onContentServer, then "api/", then a path from
 * FTBaseConfigurationConstants. The PDF base and the two Flickr hosts go through the same
 * rehosting. Instance() creates one shared object lazily. The getters hold no state and read the
 * system property again on each call.
 */
package com.landarel.szgm.modellibrary.configuration.foundation;

import com.landarel.szgm.modellibrary.configuration.base.FTBaseConfigurationConstants;
import com.landarel.szgm.modellibrary.configuration.base.FTConfigurationConstants;

/**
 * configuration for the application.
 */
public class FTBaseConfiguration {

    /**
     * singleton instance.
     */
    protected static FTBaseConfiguration instance = null;

    /**
     * to be called to access base instance.
     *
     * @return instance
     */
    public static FTBaseConfiguration Instance() {
        // The constructor is private, so this is the only place an instance is created.
        if (instance == null) {
            instance = new FTBaseConfiguration();
        }
        return instance;
    }

    /**
     * private constructor
     */
    private FTBaseConfiguration() {
    }

    /**
     * getting URL for Server
     */
    public String getServerDateURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.serverDateAPI;
    }

    public String getWebUrlSettingsURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.webURLServicesAPI;
    }

    public String getVisitorServicesURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.visitorServicesAPI;
    }

    public String getFCMRegistrationURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.registerFCMUser;
    }

    public String getNewsListURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.newsListAPI;
    }

    public String getPrayerTimeListURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.prayerTimeListAPI;
    }

    public String getNewsDescriptionURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.newsDescriptionAPI;
    }

    public String getVisitingTimeURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.visitingTimeAPI;
    }

    public String getVideoURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.youtubeVideoListAPI;
    }

    public String getEventsURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.eventsListAPI;
    }

    public String getArchitectureURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.architectureAPI;
    }

    public String getAudioListURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.audioDuaListAPI;
    }

    public String getHijriCalendarURL() {
        return getFarabiSZGMApiPortal() + FTBaseConfigurationConstants.HIJRI_CALENDAR_API;
    }

    /**
     * getting URL for Web service Portal
     */
    public String getFarabiSZGMApiPortal() {
        return onContentServer(FTConfigurationConstants.farabiSZGMRestServices) + FTConfigurationConstants.API;
    }

    public String getFarabiSZGMPdfPortal() {
        return onContentServer(FTConfigurationConstants.farabiSZGMRestServices) + FTConfigurationConstants.PDF;
    }

    public String getFlickerGalleryHostURL() {
        // An external host, independent of the portal base.
        return onContentServer(FTConfigurationConstants.flickerListHost);
    }

    /**
     * When the property is set, the whole address up to the first slash after the host is
     * replaced, so the result is just the content server value.
     */
    public String getFlickerImageHostURL() {
        return onContentServer(FTConfigurationConstants.flickerImageHost);
    }

    /**
     * The system property "szgm.contentServer" ("http://host:port/"), when set, takes the place of
     * the scheme and host of the REST services, Flickr and audio dua addresses.
     */
    public static String onContentServer(String url) {
        // The property is read on every call, so setting it at runtime changes every URL built
        // afterwards.
        String contentServer = System.getProperty("szgm.contentServer");
        return contentServer == null ? url : url.replaceFirst("^https?://[^/]+/", contentServer);
    }
}
