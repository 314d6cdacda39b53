/*
 * Reads a per-device "disabled_<deviceId>" flag from the "drift" preferences file; a device never
 * written counts as not disabled.
 */
package com.zenlavex.homemate.cache;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 首页悬浮窗（如摄像头画面）是否对某设备关闭
 */
public class DriftUtil {
    public static boolean isDriftDisabled(String deviceId) {
        return ViHomeApplication.getContext().getSharedPreferences("drift", 0).getBoolean("disabled_" + deviceId, false);
    }
}
