/*
 * Two boolean flags in the "app_state" file: hasUnreadFeedback reads "unreadFeedback", false when
 * never set, and setUpdateAvailable writes "updateAvailable" using apply.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用状态标记：是否有未读的意见反馈回复、是否有新版本
 */
public class AppStatePrefs {
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences("app_state", Context.MODE_PRIVATE);
    }

    public static boolean hasUnreadFeedback(Context context) {
        return sp(context).getBoolean("unreadFeedback", false);
    }

    public static void setUpdateAvailable(Context context, boolean available) {
        sp(context).edit().putBoolean("updateAvailable", available).apply();
    }
}
