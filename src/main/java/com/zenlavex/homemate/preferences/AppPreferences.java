/*
 * One boolean in the "app_preferences" file recording whether the first tab was last selected;
 * reads give true until something is written, and writes use apply, so disk storage happens in the
 * background.
 */
package com.zenlavex.homemate.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 界面偏好：多路灯页面上次选中的是否为第一个tab
 */
public class AppPreferences {
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static boolean isFirstTabSelected(Context context) {
        return sp(context).getBoolean("firstTabSelected", true);
    }

    public static void setFirstTabSelected(Context context, boolean selected) {
        sp(context).edit().putBoolean("firstTabSelected", selected).apply();
    }
}
