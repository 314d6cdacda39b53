/*
 * Turns a week mask into text. Once, every day, workdays and weekend use named strings; any other
 * mix lists the locale's short weekday names for each set bit, Monday first.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.aztech.AztechKyla.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 星期掩码的文字。第 0 位周一 … 第 6 位周日，0 为只执行一次。
 */
public class WeekUtil {
    public static final int EVERY_DAY = 0x7f;
    public static final int WORKDAYS = 0x1f;
    public static final int WEEKEND = 0x60;
    private static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    public static String formatWeek(Context context, int week) {
        // Bits above 6 are ignored, so a mask of 0x80 alone reads as once.
        int days = week & EVERY_DAY;
        if (days == 0) {
            return context.getString(R.string.uic_week_once);
        } else if (days == EVERY_DAY) {
            return context.getString(R.string.uic_week_every_day);
        } else if (days == WORKDAYS) {
            return context.getString(R.string.uic_week_workdays);
        } else if (days == WEEKEND) {
            return context.getString(R.string.uic_week_weekend);
        }
        // getShortWeekdays is indexed by Calendar constants (Sunday=1 to Saturday=7), so
        // CALENDAR_DAYS maps bit i to that index. For example, mask 0x41 (Monday and Sunday) gives
        // "Mon Sun" in an English locale.
        String[] names = DateFormatSymbols.getInstance(SystemInfoUtil.getLocale(context)).getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((days & (1 << i)) != 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(names[CALENDAR_DAYS[i]]);
            }
        }
        return sb.toString();
    }
}
