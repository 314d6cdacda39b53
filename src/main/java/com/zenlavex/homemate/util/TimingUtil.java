/*
 * Chooses the timing to show for today. Timings are filtered by their week mask against today's
 * bit, then compared as seconds of the day: the earliest one still ahead is preferred, and
 * otherwise the earliest of the day.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Timing;

import java.util.Calendar;
import java.util.List;

/**
 * 定时的触发时间。week 为星期掩码：第 0 位周一 … 第 6 位周日，0 表示只执行一次（当天有效）。
 */
public class TimingUtil {

    /** 当天还会执行的定时中最早的一个；当天都已过时取当天最早的；当天没有时为 null */
    public static Timing getRecentTiming(List<Timing> timings) {
        if (timings == null) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        int nowSecond = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Adding 5 and taking the result mod 7 maps
        // Monday (2) to bit 0 and Sunday (1) to bit 6, matching the mask layout.
        int todayBit = 1 << ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        Timing nextToday = null;
        Timing firstToday = null;
        for (Timing timing : timings) {
            // A week of 0 means a one-shot timing, which is always treated as today's.
            if (timing == null || (timing.getWeek() != 0 && (timing.getWeek() & todayBit) == 0)) {
                continue;
            }
            int second = getSecondOfDay(timing);
            if (firstToday == null || second < getSecondOfDay(firstToday)) {
                firstToday = timing;
            }
            // Only strictly later times count, so a timing at the current second is not "next". On
            // equal times the earlier list entry stays.
            if (second > nowSecond && (nextToday == null || second < getSecondOfDay(nextToday))) {
                nextToday = timing;
            }
        }
        return nextToday != null ? nextToday : firstToday;
    }

    /** 一天中的第几秒；timing 为 null 时为 -1 */
    public static int getSecondOfDay(Timing timing) {
        if (timing == null) {
            return -1;
        }
        return timing.getHour() * 3600 + timing.getMinute() * 60 + timing.getSecond();
    }
}
