/*
 * Singleton that parses JSON through the shared Gson instance that GsonManager supplies.
 */
package com.zenlavex.homemate.common.util.json;

import com.zenlavex.homemate.common.core.GsonManager;

/**
 * 把 JSON 字符串解析为指定类型的对象
 */
public class GsonParser {
    private static final GsonParser INSTANCE = new GsonParser();

    private GsonParser() {
    }

    public static GsonParser getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is caught here; parse errors and null handling are whatever that Gson does.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return GsonManager.getInstance().getGson().fromJson(json, clazz);
    }
}
