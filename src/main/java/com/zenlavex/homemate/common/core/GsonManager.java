/*
 * Holds one Gson instance with default settings, created with the class and shared by every caller
 * through getInstance().getGson().
 */
package com.zenlavex.homemate.common.core;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson 实例
 */
public class GsonManager {
    private static final GsonManager INSTANCE = new GsonManager();
    private final Gson gson = new Gson();

    private GsonManager() {
    }

    public static GsonManager getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
