/*
 * Shows an arming status label that can count down: startCountDown stores the status text and an
 * absolute end time on the elapsed-realtime clock, and the tick runnable then redraws "status
 * mm:ss" once a second. When the time runs out, tick restores the plain status and calls the
 * finish listener. endAt doubles as the running flag (0 means no countdown), which lets
 * onAttachedToWindow resume a countdown that onDetachedFromWindow paused by removing the pending
 * tick.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 安防页的布防状态标签。延时布防时显示剩余时间（mm:ss），结束时通知 ICountDownFinshListener。
 */
public class SecurityTabView extends TextView {
    private ICountDownFinshListener listener;
    private CharSequence statusText;
    /**
     * Absolute end time in SystemClock.elapsedRealtime milliseconds; 0 means no countdown is
     * active.
     */
    private long endAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Rounds the remaining milliseconds up to whole seconds, so 1500 ms left gives 2 and 1
            // ms gives 1, and 00:00 never shows while time is left; negative remainders clamp to
            // 0.
            long remain = Math.max(0, (endAt - SystemClock.elapsedRealtime() + 999) / 1000);
            if (remain > 0) {
                // For example, 125 seconds left shows "status 02:05".
                setText(String.format(Locale.US, "%s %02d:%02d", statusText, remain / 60, remain % 60));
                postDelayed(this, 1000);
            } else {
                endAt = 0;
                setText(statusText);
                if (listener != null) {
                    listener.countDownFinsh();
                }
            }
        }
    };

    public interface ICountDownFinshListener {
        void countDownFinsh();
    }

    public SecurityTabView(Context context) {
        this(context, null);
    }

    public SecurityTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownFinshListener(ICountDownFinshListener listener) {
        this.listener = listener;
    }

    /** 显示 status 并倒数 seconds 秒 */
    public void startCountDown(CharSequence status, long seconds) {
        removeCallbacks(tick);
        statusText = status;
        // Zero or negative seconds finish at once, because tick.run below then calls the listener
        // synchronously.
        endAt = SystemClock.elapsedRealtime() + seconds * 1000L;
        tick.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the time ran out while detached, this single run shows the plain status and fires the
        // listener.
        if (endAt != 0) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
