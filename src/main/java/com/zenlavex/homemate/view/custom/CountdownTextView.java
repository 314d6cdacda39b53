/*
 * Shows the remaining time as mm:ss, recomputed each second from an elapsedRealtime deadline
 * rather than by counting ticks, so late callbacks do not add drift. startCountdown cancels any
 * pending tick and runs one at once. The listener fires once, when the display reaches 00:00.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文字（mm:ss），到 0 时通知 OnCountdownFinishedListener
 */
public class CountdownTextView extends TextView {
    private OnCountdownFinishedListener listener;
    private long endAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Adding 999 before dividing rounds up: 1500 ms left shows 00:02, and 1 ms shows
            // 00:01. Zero appears only at or after the deadline.
            long remain = Math.max(0, (endAt - SystemClock.elapsedRealtime() + 999) / 1000);
            setText(String.format(Locale.US, "%02d:%02d", remain / 60, remain % 60));
            if (remain > 0) {
                postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onCountdownFinished();
            }
        }
    };

    public interface OnCountdownFinishedListener {
        void onCountdownFinished();
    }

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownFinishedListener(OnCountdownFinishedListener listener) {
        this.listener = listener;
    }

    /** 从 seconds 秒开始倒数 */
    public void startCountdown(long seconds) {
        // Removing the pending tick first keeps two tick chains from running at once after a
        // restart.
        removeCallbacks(tick);
        // Zero or negative seconds show 00:00 and notify the listener at once.
        endAt = SystemClock.elapsedRealtime() + seconds * 1000L;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick from posting after detach; nothing in this class restarts it on reattach.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
