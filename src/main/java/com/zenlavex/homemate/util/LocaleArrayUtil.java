/*
 * Reads a string-array resource as it would resolve under a given language and country, without
 * changing the app's current language.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 按指定语言读取字符串数组（与当前界面语言无关）
 */
public class LocaleArrayUtil {

    public static String[] getLocaleStringArray(Context context, int arrayResId, String language, String country) {
        // Copying the configuration leaves the live one unchanged, so only the derived context
        // sees the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language, country));
        return context.createConfigurationContext(configuration).getResources().getStringArray(arrayResId);
    }
}
