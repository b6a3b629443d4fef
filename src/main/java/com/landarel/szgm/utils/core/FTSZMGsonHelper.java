package com.landarel.szgm.utils.core;

import com.s4m.ftgson.GsonHelper;

public class FTSZMGsonHelper {

    /**
     * Returns the kit's single shared GsonHelper, so the app and the kit build their Gson from
     * the same builder.
     */
    public static GsonHelper Instance() {
        return GsonHelper.Instance();
    }
}
