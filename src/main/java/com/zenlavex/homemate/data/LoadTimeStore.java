/*
 * Stores one long per key in a private SharedPreferences file. A missing key reads as 0, so a
 * caller that gets 0 has no stored time and loads everything.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 每个主机（或服务器上的用户）数据的最新更新时间（秒），下次加载从这里增量读取
 */
public class LoadTimeStore {
    private static final String PREFS = "load_time";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getUpdateTime(Context context, String uid) {
        // String.valueOf turns a null uid into the key "null", so every null caller shares one
        // entry.
        return sp(context).getLong(String.valueOf(uid), 0);
    }

    public static void saveUpdateTime(Context context, String uid, long updateTime) {
        // apply writes asynchronously: readers of these preferences see the value at once, but it
        // may reach disk later.
        sp(context).edit().putLong(String.valueOf(uid), updateTime).apply();
    }

    /**
     * 清除更新时间，下次加载全部数据
     */
    public static void resetUpdateTime(Context context, String key) {
        sp(context).edit().remove(String.valueOf(key)).apply();
    }
}
