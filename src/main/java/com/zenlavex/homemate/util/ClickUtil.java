/*
 * Debounces taps with four independent timestamps, each owned by one method and compared against
 * the elapsedRealtime clock. A call that passes records the current time; a rejected call leaves
 * the timestamp untouched, so the window runs from the last accepted tap. All methods synchronize
 * on the class, so concurrent callers see consistent timestamps.
 */
package com.zenlavex.homemate.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击。每个方法各自记录上一次通过的时间；时钟比记录的早（新进程重新计时）时不算快速点击。
 */
public class ClickUtil {
    private static final long DEFAULT_INTERVAL = 500L;
    private static final long DOUBLE_CLICK_INTERVAL = 800L;
    private static long lastClickTime;
    private static long lastIntervalClickTime;
    private static long lastDoubleClickTime;
    private static long lastATime;

    /** 距上次通过不足 500ms 时为 true（本次不记录） */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime is used instead of wall time, so changing the system clock does not
        // affect the interval.
        long now = SystemClock.elapsedRealtime();
        // Zero means no tap has passed yet. Example: if a tap was accepted at 1000 ms, one at 1300
        // ms is rejected and one at 1500 ms passes.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < DEFAULT_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** 距上次通过不足 intervalMs 时为 true */
    public static synchronized boolean isFastClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastIntervalClickTime != 0 && now >= lastIntervalClickTime && now - lastIntervalClickTime < intervalMs) {
            return true;
        }
        lastIntervalClickTime = now;
        return false;
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastDoubleClickTime != 0 && now >= lastDoubleClickTime && now - lastDoubleClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }

    /** 同 isFastClick，独立计时 */
    public static synchronized boolean a() {
        long now = SystemClock.elapsedRealtime();
        if (lastATime != 0 && now >= lastATime && now - lastATime < DEFAULT_INTERVAL) {
            return true;
        }
        lastATime = now;
        return false;
    }
}
