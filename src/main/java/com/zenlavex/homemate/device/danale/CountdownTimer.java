/*
 * Counts down whole seconds on a java.util.Timer and tells a TimeoutListener when the count
 * reaches zero. start() first tears down any earlier timer through stop(), then builds a fresh
 * Timer and task that ticks at once and then every second under the object's lock. At expiry the
 * task stops the timer, sets timedOut and calls the listener outside the lock.
 */
package com.zenlavex.homemate.device.danale;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
    private int remainingSeconds;
    private Timer timer;
    private TimerTask timerTask;
    private volatile boolean timedOut = false;
    private TimeoutListener listener;

    public interface TimeoutListener {
        void timerTimeOut();
    }

    public CountdownTimer(TimeoutListener listener) {
        this.listener = listener;
    }

    /**
     * With seconds = 3 the ticks at 0, 1 and 2 seconds leave 2, 1 and 0, so the listener fires
     * about two seconds after start. Zero or a negative value expires on the first tick.
     */
    public synchronized void start(int seconds) {
        this.remainingSeconds = seconds;
        this.stop();
        if (null == timer) {
            timer = new Timer();
        }

        if (null == timerTask) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    boolean expired;
                    synchronized (CountdownTimer.this) {
                        // A task replaced by a later start() or stop() returns here without
                        // touching the count.
                        if (timerTask != this) {
                            return;
                        }
                        remainingSeconds--;
                        AppLogger.instance().info("超时倒计时: " + remainingSeconds);
                        expired = remainingSeconds <= 0;
                        if (expired) {
                            stop();
                            // This is set only at expiry, after stop() has cleared it.
                            timedOut = true;
                        }
                    }
                    if (expired) {
                        notifyTimeOut();
                    }
                }
            };
        }

        if (timer != null && timerTask != null && !timedOut) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }


        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        this.timedOut = false;
    }

    private void notifyTimeOut() {
        listener.timerTimeOut();
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
