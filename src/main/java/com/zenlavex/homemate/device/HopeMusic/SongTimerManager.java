/*
 * Ticks once a second on the main thread while running, adding one to current and reporting it,
 * and ends the song when current reaches max. Callers set progress with setMaxAndCurrentProgress
 * or setcurrentProgress, then drive it with reStart, pausePlay, stopPlay and initPlay; release
 * also drops the listener.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.os.Handler;
import android.os.Looper;

/**
 * 本地播放进度计时：播放时每秒把进度加一并回调，到达歌曲时长时回调 playFinish 并停下
 */
public class SongTimerManager {
    private static final long TICK = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayProgress onPlayProgress;
    private long max;
    private long current;
    private boolean running;

    public interface OnPlayProgress {
        void playProgress(long currentProgress);

        void playFinish();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            current++;
            // A max of 0 means no known length, so the timer never finishes by itself. Example
            // with max 180 and current 179: the next tick reaches 180, resets current to 0 and
            // reports playFinish instead of progress.
            if (max > 0 && current >= max) {
                current = 0;
                running = false;
                if (onPlayProgress != null) {
                    onPlayProgress.playFinish();
                }
                return;
            }
            if (onPlayProgress != null) {
                onPlayProgress.playProgress(current);
            }
            handler.postDelayed(this, TICK);
        }
    };

    public void setOnPlayProgress(OnPlayProgress onPlayProgress) {
        this.onPlayProgress = onPlayProgress;
    }

    /**
     * 回到未播放状态：进度清零并停止计时
     */
    public void initPlay() {
        stopPlay();
        current = 0;
        max = 0;
    }

    public void setMaxAndCurrentProgress(long max, long current) {
        this.max = max;
        this.current = current;
    }

    public void setcurrentProgress(long current) {
        this.current = current;
    }

    /**
     * 从当前进度继续计时（已在计时则重新对齐到整秒）
     */
    public void reStart() {
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, TICK);
    }

    public void pausePlay() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void stopPlay() {
        pausePlay();
        current = 0;
    }

    public void release() {
        pausePlay();
        onPlayProgress = null;
    }
}
