/*
 * Converts server time values to epoch milliseconds: all-digit strings are read as seconds or
 * milliseconds by their length, and other text is tried against two date patterns in turn.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 服务器时间的解析
 */
public class AppUtil {

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * 把服务器的时间串转为毫秒。支持 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm" 与纯数字
     * （10 位及以下按秒，否则按毫秒）。无法解析时为 0。
     */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        String value = time.trim();
        if (value.matches("\\d+")) {
            long number = Long.parseLong(value);
            // Ten digits or fewer count as seconds, so "60" becomes 60000 ms; longer numbers are
            // taken as milliseconds unchanged.
            return value.length() <= 10 ? number * 1000L : number;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Non-lenient parsing rejects fields such as month 13 instead of rolling them
                // over; a failure falls through to the next pattern.
                format.setLenient(false);
                return format.parse(value).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0L;
    }
}
