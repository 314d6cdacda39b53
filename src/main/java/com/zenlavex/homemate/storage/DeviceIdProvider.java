/*
 * Returns the system ANDROID_ID. When it is empty or cannot be read, it returns a random
 * 32-character hex id that is generated once and kept in preferences, so later calls get the same
 * value.
 */
package com.zenlavex.homemate.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.UUID;

/**
 * 本机的唯一标识：系统的ANDROID_ID，取不到时生成一个并保存
 */
public class DeviceIdProvider {
    /**
     * synchronized so that two first-time callers cannot each generate and save a different id.
     */
    public static synchronized String get() {
        Context context = ViHomeApplication.getContext();
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
            // 取不到时用生成的id
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk asynchronously but updates the in-memory preferences at once.
            sp.edit().putString("id", id).apply();
        }
        return id;
    }
}
