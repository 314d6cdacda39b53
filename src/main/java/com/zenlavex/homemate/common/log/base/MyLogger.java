/*
 * Static accessor that returns the same logger as AppLogger.common().
 */
package com.zenlavex.homemate.common.log.base;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 旧模块使用的日志入口，写入应用日志
 */
public class MyLogger {
    public static AppLogger commLog() {
        return AppLogger.common();
    }
}
