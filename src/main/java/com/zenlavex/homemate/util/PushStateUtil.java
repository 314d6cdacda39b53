/*
 * Reports whether the user lets the app show notifications.
 */
package com.zenlavex.homemate.util;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 推送状态
 */
public class PushStateUtil {

    /**
     * 用户是否允许本应用显示通知（推送）；7.0 以下的系统没有这项设置，视为允许
     */
    public static boolean isPushEnabled(Context context) {
        // Before Android 7.0 there is no per-app switch to read. A null context or a missing
        // manager also defaults to allowed, so only an explicit system "off" returns false.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager == null || manager.areNotificationsEnabled();
    }
}
