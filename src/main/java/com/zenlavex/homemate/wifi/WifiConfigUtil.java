/*
 * Stores each Wi-Fi password under its own SSID and records the newest SSID under lastSsid, in one
 * asynchronously applied edit.
 */
package com.zenlavex.homemate.wifi;

import android.content.Context;
import android.text.TextUtils;

/**
 * 保存配网用过的Wi-Fi（SSID和密码），下次配网时填入
 */
public class WifiConfigUtil {
    private static final String PREFS = "wifi_config";

    public static void saveWifiInfo(Context context, String ssid, String password) {
        // A null or empty SSID saves nothing; a null password is stored as empty.
        if (!TextUtils.isEmpty(ssid)) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(ssid, password == null ? "" : password)
                    .putString("lastSsid", ssid)
                    .apply();
        }
    }
}
