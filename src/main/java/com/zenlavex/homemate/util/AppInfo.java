/*
 * Small static helpers for clock time in whole seconds, the installed versionCode and API level,
 * an energy-reminder flag kept in the private "app_info" preferences, and countdown text in
 * HH:mm:ss. The methods are independent of each other, and those that need the app Context fetch
 * it from ViHomeApplication on each call.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zenlavex.homemate.application.ViHomeApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用版本、系统版本与时间相关的小工具
 */
public class AppInfo {
    private static final String PREFS = "app_info";
    private static final String KEY_ENERGY_REMIND = "energy_remind_enabled";

    public static int currentTimeSeconds() {
        // Milliseconds are divided by 1000 before the int cast, so the result is Unix seconds, and
        // the cast overflows once seconds pass Integer.MAX_VALUE.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static int getTimeSeconds() {
        return currentTimeSeconds();
    }

    /** 应用版本号（versionCode），取不到时为 0 */
    @SuppressWarnings("deprecation")
    public static int getAppVersion() {
        Context context = ViHomeApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 系统 API 级别 */
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** 节能提醒开关（默认开） */
    public static boolean isEnergyRemindEnabled() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            // Without a Context the reminder counts as on, matching the preference default.
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_ENERGY_REMIND, true);
    }

    /**
     * 倒计时剩余时间 "HH:mm:ss"
     *
     * @param startTime 开始时间，秒
     * @param minutes   倒计时时长，分钟
     */
    public static String getRemainTime(long startTime, long minutes) {
        // Example: started at 1000 s with 2 minutes, at 1050 s the remainder is 70 s, shown as
        // 00:01:10; once the end has passed it is clamped to 00:00:00.
        long remain = startTime + minutes * 60L - System.currentTimeMillis() / 1000L;
        if (remain < 0) {
            remain = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", remain / 3600, remain % 3600 / 60, remain % 60);
    }

    /** 倒计时时长（分钟）显示为 "HH:mm:ss" */
    public static String formatTime(int minutes) {
        // Example: 135 minutes gives 02:15:00; the seconds field is always zero.
        return String.format(Locale.US, "%02d:%02d:00", minutes / 60, minutes % 60);
    }

    /** 毫秒时间戳显示为 "yyyy-MM-dd HH:mm:ss" */
    public static String formatTime(long millis) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe; it
        // formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
