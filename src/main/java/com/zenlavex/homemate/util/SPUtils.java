/*
 * Reads values from the shared "share_data" preferences file. The typed getter is chosen from the
 * type of the default value.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用键值存储（SharedPreferences "share_data"）
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    /** 按 defaultValue 的类型读取 key */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            // The typed getters of SharedPreferences throw ClassCastException when the stored
            // value has another type, so the default must match the type that was saved.
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default, or a default of any other type, falls back to the raw stored object. A
        // missing key returns the default.
        Object value = sp.getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
