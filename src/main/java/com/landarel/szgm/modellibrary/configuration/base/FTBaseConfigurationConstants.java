/*
 * Relative endpoint paths that FTBaseConfiguration appends after the REST services base and
 * "api/". Also holds the Flickr host addresses and the "api/" and "PDF/" segments.
 */
package com.landarel.szgm.modellibrary.configuration.base;

/**
 * Constants for API paths.
 */
public class FTBaseConfigurationConstants {
    /**
     * Same path as webURLServicesAPI, so getHijriCalendarURL and getWebUrlSettingsURL build the
     * same address.
     */
    public static final String HIJRI_CALENDAR_API = "Configuration/GetData";
    public static final String registerFCMUser = "RegisterUser/Register";
    public static final String prayerTimeListAPI = "PrayerTimes/list";
    /**
     * Same path as eventsListAPI, so the news and events list URLs come out identical.
     */
    public static final String newsListAPI = "Announcements/list";
    /**
     * Shared with visitingTimeAPI, and "Items/List" is shared by architectureAPI, audioDuaListAPI
     * and visitorServicesAPI.
     */
    public static final String newsDescriptionAPI = "Items/Item";
    public static final String visitingTimeAPI = "Items/Item";
    public static final String youtubeVideoListAPI = "YoutubeList/list";
    public static final String eventsListAPI = "Announcements/list";
    public static final String architectureAPI = "Items/List";
    public static final String audioDuaListAPI = "Items/List";
    public static final String visitorServicesAPI = "Items/List";
    public static final String serverDateAPI = "Server/Date";
    public static final String webURLServicesAPI = "Configuration/GetData";
    public static final String flickerImageHost = "https://farm$.static.flickr.com/";
    public static final String flickerListHost = "https://api.flickr.com/services/rest";
    /**
     * Ends in a slash so the relative paths above can be joined directly after it.
     */
    public static final String API = "api/";
    public static final String PDF = "PDF/";
    public static final String flickerFullImageTag = "_b.jpg";
}
