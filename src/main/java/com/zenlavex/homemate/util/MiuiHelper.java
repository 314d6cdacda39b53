/*
 * Detects the phone's system flavour, which push and background settings depend on. MIUI is found
 * through a system property read by reflection, Huawei or Honor through the build manufacturer,
 * and Google Play services by checking that their package is installed.
 */
package com.zenlavex.homemate.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 手机厂商系统判断（推送、后台设置等按厂商区分）
 */
public class MiuiHelper {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isHuawei() {
        // Lower-casing with Locale.US keeps the match independent of the device language. A null
        // manufacturer becomes empty and matches nothing.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return manufacturer.contains("huawei") || manufacturer.contains("honor");
    }

    /** 是否可用谷歌推送（装有 Google Play 服务） */
    public static boolean isFcmSupported() {
        android.content.Context context = com.zenlavex.homemate.application.ViHomeApplication.getAppContext();
        return AppSignatureUtil.isAppInstalled(context, "com.google.android.gms");
    }

    private static String systemProperty(String key) {
        // SystemProperties is not public API, so it is reached by reflection. Any failure returns
        // null, which isMiui treats as not MIUI.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
