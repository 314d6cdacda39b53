/*
 * Stores one int per device in the "last_value" preferences file, keyed by the bare device id,
 * through the application context; a device never saved reads as 0.
 */
package com.zenlavex.homemate.cache;

import android.content.Context;

/**
 * 彩灯最近一次的亮度（value2）
 */
public class LastValueStore {
    public static int getLastValue2(Context context, String deviceId) {
        return context.getApplicationContext().getSharedPreferences("last_value", Context.MODE_PRIVATE).getInt(deviceId, 0);
    }

    public static void saveLastValue2(Context context, String deviceId, int value2) {
        context.getApplicationContext().getSharedPreferences("last_value", Context.MODE_PRIVATE).edit().putInt(deviceId, value2).apply();
    }
}
