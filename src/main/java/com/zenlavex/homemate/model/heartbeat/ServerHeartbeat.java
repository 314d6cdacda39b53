/*
 * Sends the heartbeat request (cmd 32) on a main-looper Handler. start stores the request config,
 * sets a deadline five minutes ahead, drops any pending beat and posts one at once. Each beat
 * sends a request and re-posts itself 30 seconds later until the deadline passes. Success and
 * failure results both go to onHeartbeat, which only logs the result code. Calling start again
 * replaces the config and moves the deadline forward.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * 与服务器的心跳（cmd 32）：start后每30秒发一次，保持连接，最多持续5分钟（再次start重新计时）
 */
public class ServerHeartbeat extends RequestCanceller {
    private static final long INTERVAL_MS = 30 * 1000L;
    private static final long MAX_DURATION_MS = 5 * 60 * 1000L;
    /**
     * All beats run on the main thread, so stopTime and config are read and written on one thread
     * when start is also called there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RequestConfig config;
    private long stopTime;
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            // The deadline check covers both sending and rescheduling, so the chain ends at the
            // first beat at or after stopTime. Starting at t=0 gives beats at about 0, 30, ...,
            // 270 seconds, which is ten requests.
            if (System.currentTimeMillis() < stopTime) {
                request(RequestFactory.createHeartbeatRequest(mContext, "", config));
                // Passing this re-posts the same Runnable instance, which is what lets
                // removeCallbacks(beat) in start find and cancel it.
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public ServerHeartbeat(Context context) {
        cmd = 32;
        mContext = context;
    }

    public void start(RequestConfig requestConfig) {
        config = requestConfig;
        stopTime = System.currentTimeMillis() + MAX_DURATION_MS;
        // Removing the pending beat before posting keeps a repeated start from running two
        // 30-second chains side by side.
        handler.removeCallbacks(beat);
        handler.post(beat);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // A failed heartbeat is reported the same way as a successful one; only the result code
        // tells them apart.
        onHeartbeat(event.getResult());
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onHeartbeat(event.getResult());
    }

    /**
     * @param resultCode 0表示服务器应答了心跳
     */
    public void onHeartbeat(int resultCode) {
        AppLogger.connectionLog().debug("Server heartbeat result:" + resultCode);
    }
}
