package com.landarel.szgm.modellibrary.configuration;

import ae.s4m.androidkit.utils.UISettings;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;

import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.modellibrary.configuration.foundation.FTBaseConfiguration;

import java.util.Locale;

/**
 * Application abstract class.
 * implement or extend this class, override abstract method,
 * and set the implemented class name in <application> in Manifest file.
 */
public abstract class FTSZMApplication extends Application {

    /**
     * this is the base configuration which to be Implemented by child.
     */
    protected FTBaseConfiguration szmConfiguration;

    /**
     * Order matters. The locale is applied before the subclass builds its configuration, and
     * device settings are read last.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Loads the saved language and pushes it into static settings and the app resources.
        updateLocale(getApplicationContext().getResources().getConfiguration());

        //init base configuration
        this.szmConfiguration = getSZMConfiguration();
        initDeviceSettings();
    }

    /**
     * to set device related values
     */
    private void initDeviceSettings() {
        // AppVersion and ApplicationVersion both hold versionName. AppBuild holds versionCode as a
        // string.
        FTSZMSettings.AppVersion = getPackageInfo(getApplicationContext()).versionName;
        FTSZMSettings.AppBuild = String.valueOf(getPackageInfo(getApplicationContext()).versionCode);

        FTSZMSettings.DeviceUDID = Settings.System.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            FTSZMSettings.ApplicationVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Example result: "DeviceID:a1b2;DeviceModel:Pixel 4;OSInfo:11;AppVersion:2.0".
        FTSZMSettings.PlatformInfo = "DeviceID:" + FTSZMSettings.DeviceUDID + ";" +
                "DeviceModel:" + FTSZMSettings.getPhoneModel() + ";" +
                "OSInfo:" + FTSZMSettings.getOSVersion() + ";" +
                "AppVersion:" + FTSZMSettings.AppVersion;
    }

    /**
     * get package info of the application.
     *
     * @param context to be passed.
     * @return PackageInfo package
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return pInfo;
    }

    /**
     * provide base configuration to be passed to know the base URL.
     *
     * @return FTBaseConfiguration - configuration for the application
     */
    public abstract FTBaseConfiguration getSZMConfiguration();

    /**
     * save the preferred language.
     *
     * @param index language index to be saved
     */
    public void changeLanguage(int index) {
        // Only saves the index. The running locale changes the next time updateLocale runs.
        FTSZMSharedPreferenceHelper.savePreferredLanguage(getApplicationContext(), index);
    }

    /**
     * update local.
     *
     * @param config to be updated
     */
    public void updateLocale(Configuration config) {

        // Index 0 selects English. Any other value ends up as Arabic through the ternary below,
        // but only index 1 also sets RTL direction and gravities.
        int index = FTSZMSharedPreferenceHelper.getPreferredLanguage(getApplicationContext());

        if (index == 0) {

            FTSZMSettings.languageCode = UISettings.FTLanguage.English;
            FTSZMSettings.languageDirection = UISettings.FTLanguageDirection.FTLanguageDirectionLeftToRight;
            FTSZMSettings.startGravity = Gravity.START;
            FTSZMSettings.endGravity = Gravity.END;

        } else if (index == 1) {

            FTSZMSettings.languageCode = UISettings.FTLanguage.ar;
            FTSZMSettings.languageDirection = UISettings.FTLanguageDirection.FTLanguageDirectionRightToLeft;
            // Start and end gravity are swapped for RTL; index 0 puts them back.
            FTSZMSettings.startGravity = Gravity.END;
            FTSZMSettings.endGravity = Gravity.START;

        }
        UISettings.FTLanguage language = index == 0 ? UISettings.FTLanguage.English : UISettings.FTLanguage.ar;

        // Holds the enum name, for example "ar", which becomes the Locale language code. The next
        // line overwrites the languageCode set above.
        FTSZMSettings.languageIndex = language.toString();
        FTSZMSettings.locale = new Locale(FTSZMSettings.languageIndex);
        FTSZMSettings.languageCode = UISettings.FTLanguage.valueOf(FTSZMSettings.languageIndex);
        // The default locale is set before resources are updated, so both agree on the chosen
        // language.
        Locale.setDefault(FTSZMSettings.locale);
        config.locale = FTSZMSettings.locale;
        getApplicationContext().getResources()
                .updateConfiguration(config,
                        getApplicationContext().getResources()
                                .getDisplayMetrics());

    }
}
