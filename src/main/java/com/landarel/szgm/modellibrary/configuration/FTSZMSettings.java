package com.landarel.szgm.modellibrary.configuration;

import ae.s4m.androidkit.utils.UISettings;

import android.os.Build;

import com.landarel.szgm.modellibrary.models.FTWebURLSettings;

/**
 * class to hold basic settings about device, application, user and location.
 */
public class FTSZMSettings extends UISettings {

    //**application settings***//
    public static FTWebURLSettings ftWebURLSettings;
    /**
     * Static process-wide values. They are filled in FTSZMApplication.onCreate and are null before
     * that.
     */
    public static String languageIndex;

    /**
     * Read from ANDROID_ID at startup and embedded in PlatformInfo.
     */
    public static String DeviceUDID;
    public static String AppVersion;
    public static String ApplicationVersion;
    public static String AppBuild;
    public static String PlatformInfo;

    //additional
    public static String serverDate;


    /**
     * get phone model.
     *
     * @return Phone model
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * get operating system version.
     *
     * @return String OS version
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
