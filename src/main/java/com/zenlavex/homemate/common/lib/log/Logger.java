/*
 * Hands out AppLogger instances through static methods; actionLogger returns the scene logger, not
 * an action-named one.
 */
package com.zenlavex.homemate.common.lib.log;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 动作描述等模块使用的日志入口，写入应用日志
 */
public class Logger {
    public static AppLogger defaultLogger() {
        return AppLogger.defaultLogger();
    }

    public static AppLogger errorLogger() {
        return AppLogger.error();
    }

    public static AppLogger actionLogger() {
        return AppLogger.scene();
    }
}
