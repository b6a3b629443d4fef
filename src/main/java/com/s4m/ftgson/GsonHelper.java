package com.s4m.ftgson;

import com.google.gson.GsonBuilder;

/**
 * Holds the GsonBuilder that the shared Gson instances are created from, so settings made on it
 * reach every Gson created later.
 */
public class GsonHelper {

    private static GsonHelper instance;
    public GsonBuilder builder = new GsonBuilder();

    public static GsonHelper Instance() {
        if (instance == null) {
            instance = new GsonHelper();
        }
        return instance;
    }
}
