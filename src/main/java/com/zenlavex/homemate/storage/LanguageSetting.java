/*
 * Reads the language the user chose from the "language" preferences. Returns null when nothing was
 * saved.
 */
package com.zenlavex.homemate.storage;

import android.content.Context;

/**
 * 用户在应用里设置的语言，没有设置时为null（调用方再取系统语言）
 */
public class LanguageSetting {
    public static String getLanguage(Context context) {
        return context.getApplicationContext().getSharedPreferences("language", Context.MODE_PRIVATE)
                .getString("language", null);
    }
}
