/*
 * Formats timestamps and clock times for display. Dates and minute-level date-times use the
 * default locale, log times use a fixed US locale with milliseconds, and hour/minute pairs follow
 * the system 12- or 24-hour setting.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式
 */
public class TimeFormatUtil {

    /** 毫秒时间戳 -> "yyyy-MM-dd" */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** 毫秒时间戳 -> "HH:mm:ss.SSS"（日志用） */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    /** 秒时间戳 -> "yyyy-MM-dd HH:mm" */
    public static String formatDateTime(long seconds) {
        // Takes seconds, unlike formatDate and formatTime(long), which take milliseconds. The
        // multiplication is done in long so large second counts don't overflow.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** 时:分，按系统的 12/24 小时制显示 */
    public static String formatTime(Context context, int hour, int minute) {
        // With a null context, the 24-hour format is used.
        if (context != null && !DateFormat.is24HourFormat(context)) {
            // Examples: hour 0 and minute 5 give "12:05 AM", hour 12 gives "12:00 PM", and hour 13
            // gives "01:05 PM".
            int h = hour % 12 == 0 ? 12 : hour % 12;
            return String.format(Locale.US, "%02d:%02d %s", h, minute, hour < 12 ? "AM" : "PM");
        }
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
