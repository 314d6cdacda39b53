/*
 * Reads push tokens saved per push channel from the "push_token" preferences. Each getter returns
 * an empty string when that channel has no token.
 */
package com.zenlavex.homemate.storage;

import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 各推送通道注册得到的token，没有注册时为""
 */
public class PushTokenProvider {
    private static SharedPreferences sp() {
        // 0 is the private file mode.
        return ViHomeApplication.getContext().getSharedPreferences("push_token", 0);
    }

    public static String getFcmToken() {
        return sp().getString("fcm", "");
    }

    public static String getHuaweiToken() {
        return sp().getString("huawei", "");
    }

    public static String getMiuiToken() {
        return sp().getString("miui", "");
    }
}
