package com.landarel.szgm.utils.core;

import com.google.gson.GsonBuilder;
import com.s4m.ftgson.GsonHelper;

public class FTSZMGsonHelper {
    private static GsonHelper instance;
    public GsonBuilder builder;

    /**
     * Lazily creates the single shared GsonHelper and its builder on first call; later calls
     * return that same object.
     */
    public static GsonHelper Instance() {
        if (FTSZMGsonHelper.instance == null) {
            FTSZMGsonHelper.instance = new GsonHelper();
            FTSZMGsonHelper.instance.builder = new GsonBuilder();
        }
        return FTSZMGsonHelper.instance;
    }
}
