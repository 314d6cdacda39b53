/*
 * Reads and writes the update-check URL in the private app_update preferences. Until setUrl stores
 * a value, create returns UpdateConfig.HOMEMATE_XML_URL.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.data.UpdateConfig;

/**
 * 版本检查的地址：可设置（SharedPreferences），默认为 UpdateConfig.HOMEMATE_XML_URL
 */
public class UpdateRequestFactory {
    static final String PREFS = "app_update";
    private static final String KEY_URL = "check_url";

    private UpdateRequestFactory() {
    }

    public static String create(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_URL, UpdateConfig.HOMEMATE_XML_URL);
    }

    /**
     * 设置版本检查的地址（如测试时指向本机）
     */
    public static void setUrl(Context context, String url) {
        // Passing a null url removes the key, so create falls back to the default URL again.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_URL, url).apply();
    }
}
