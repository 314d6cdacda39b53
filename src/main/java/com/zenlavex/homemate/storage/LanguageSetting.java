package com.zenlavex.homemate.storage;

import android.content.Context;

import java.util.Locale;

/**
 * 应用使用的语言：用户设置的语言，没有设置时为系统语言
 */
public class LanguageSetting {
    public static String getLanguage(Context context) {
        return context.getApplicationContext().getSharedPreferences("language", Context.MODE_PRIVATE)
                .getString("language", Locale.getDefault().getLanguage());
    }
}
