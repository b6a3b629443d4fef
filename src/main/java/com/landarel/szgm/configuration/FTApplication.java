/*
 * Sets up the app's shared helpers on startup, in a fixed order: it records the package name,
 * gives the data manager the configuration singleton, installs the project's class helper, sets up
 * the project helper's Gson and its menu built from the "RootNode" entry, and finally loads the
 * service definitions.
 */
package com.landarel.szgm.configuration;

import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.HUtil;

import com.landarel.szgm.configuration.base.FTSZMClassHelper;
import com.landarel.szgm.configuration.base.FTSZMProjectHelper;
import com.landarel.szgm.modellibrary.configuration.FTSZMApplication;
import com.landarel.szgm.modellibrary.configuration.foundation.FTBaseConfiguration;
import com.landarel.szgm.modellibrary.datamanagers.FTAbstractDataManager;
import com.landarel.szgm.utils.core.FTSZMGsonHelper;

/**
 * Application class extending SZMApplication to perform initial configurations
 */

public class FTApplication extends FTSZMApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        HUtil.applicationPackage = getApplicationContext().getPackageName();
        FTAbstractDataManager.initAbstractDataManager(getApplicationContext(), getSZMConfiguration());
        FTProjectHelper.InitInstance(new FTSZMClassHelper());
        FTProjectHelper.Instance().Gson=FTSZMGsonHelper.Instance().builder.create();
        FTProjectHelper.Instance().menu = FTProjectHelper.Instance().getMenu(getApplicationContext(), "RootNode");
        FTSZMProjectHelper.Instance().initServices(getApplicationContext());

    }

    @Override
    public FTBaseConfiguration getSZMConfiguration() {
        // Returns the shared singleton, so onCreate and any other caller work with the same
        // configuration object.
        return FTBaseConfiguration.Instance();
    }

}
