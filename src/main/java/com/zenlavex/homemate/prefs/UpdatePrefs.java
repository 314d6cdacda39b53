/*
 * Stores the current time in milliseconds as "promptTime" in the "update" preferences file,
 * overwriting any earlier value.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;

/**
 * 新版本提示：记录上次提示的时间（毫秒）
 */
public class UpdatePrefs {
    public static void markUpdatePrompted(Context context) {
        context.getApplicationContext().getSharedPreferences("update", Context.MODE_PRIVATE)
                .edit().putLong("promptTime", System.currentTimeMillis()).apply();
    }
}
