/*
 * Process-wide singleton whose synchronized init keeps the application context from the first
 * non-null context and logs once; any later call returns at once.
 */
package com.zenlavex.homemate.common;

import android.content.Context;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 大拿摄像头 SDK 的初始化：使用摄像头功能前调用 init，只在第一次调用时生效。
 */
public class DanaleSdkManager {
    private static final DanaleSdkManager INSTANCE = new DanaleSdkManager();
    private Context appContext;

    private DanaleSdkManager() {
    }

    public static DanaleSdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (appContext != null || context == null) {
            return;
        }
        // Keeping the application context rather than the caller's avoids holding an activity for
        // the life of the process.
        appContext = context.getApplicationContext();
        AppLogger.common().info("Danale sdk initialized.");
    }
}
