/*
 * Static helpers that format a playback duration in seconds as clock text and convert dp or sp
 * sizes to whole pixels for the current display.
 */
package com.zenlavex.homemate.device.HopeMusic.util;

import android.content.Context;
import android.util.TypedValue;

import java.util.Locale;

/**
 * 时长格式化和尺寸换算
 */
public class CommonUtil {

    /**
     * 秒数转为 "mm:ss"，满一小时为 "h:mm:ss"；负数按 0
     */
    public static String timeTran(long seconds) {
        // Negative input is clamped to zero. For example, 3725 s gives "1:02:05" and 125 s gives
        // "02:05". The hour field is not zero-padded and can grow past two digits.
        long s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 2 dp at density 1.5 is 3.0, which gives 3. The same rounding applies in sp2px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
