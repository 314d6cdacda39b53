/*
 * Records an integer for each host uid in the device_local preferences file, written
 * asynchronously with apply. A null uid becomes the key null.
 */
package com.zenlavex.homemate.sharedpreferences;

import android.content.Context;

/**
 * 主机的连接方式：0 为局域网本地连接
 */
public class DeviceLocalStore {
    public static void save(Context context, String uid, int state) {
        context.getApplicationContext().getSharedPreferences("device_local", Context.MODE_PRIVATE)
                .edit().putInt(String.valueOf(uid), state).apply();
    }
}
