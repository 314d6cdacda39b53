/*
 * Saves a wifi password keyed by SSID in the "wifi_password" preferences. String.valueOf turns a
 * null SSID into the key "null".
 */
package com.zenlavex.homemate.storage;

import android.content.Context;

/**
 * 配网成功时记住的wifi密码（按ssid）
 */
public class WifiPasswordUtil {
    public static void savePassword(Context context, String ssid, String password) {
        context.getApplicationContext().getSharedPreferences("wifi_password", Context.MODE_PRIVATE)
                .edit().putString(String.valueOf(ssid), password).apply();
    }
}
