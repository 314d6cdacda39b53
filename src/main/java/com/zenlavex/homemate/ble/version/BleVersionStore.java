/*
 * Stores the last read firmware version of each BLE lock in a private SharedPreferences file,
 * keyed by uid.
 */
package com.zenlavex.homemate.ble.version;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 蓝牙门锁上次读到的固件版本，按 uid 保存在本地
 */
public class BleVersionStore {
    private static final String PREFS = "ble_lock_version";

    private static SharedPreferences prefs() {
        // Looked up on every call through the application context, which must already be set by
        // ViHomeApplication.onCreate.
        return ViHomeApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 没读过时为空串
     */
    public static String getVersion(String uid) {
        return prefs().getString(uid, "");
    }

    public static void saveVersion(String uid, String version) {
        // apply writes to disk asynchronously, but the in-memory value is visible to getVersion at
        // once.
        prefs().edit().putString(uid, version).apply();
    }
}
