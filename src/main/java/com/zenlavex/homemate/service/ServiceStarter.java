/*
 * Static helpers that start an app service from a class or from an Intent. Both class-based entry
 * points build an explicit Intent and pass it to the Intent version, which catches the exceptions
 * thrown when the system refuses the start.
 */
package com.zenlavex.homemate.service;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 启动应用内的服务；系统不允许后台启动时只记录日志，不让调用方崩溃
 */
public class ServiceStarter {

    private ServiceStarter() {
    }

    public static boolean start(Context context, Class<?> serviceClass) {
        return startService(context, new Intent(context, serviceClass));
    }

    public static boolean startService(Context context, Class<?> serviceClass) {
        return start(context, serviceClass);
    }

    /**
     * @return 是否已交给系统启动
     */
    public static boolean startService(Context context, Intent intent) {
        try {
            // startService returns null when no matching service is found, and that case is
            // reported as false, the same as a refused start.
            return context.startService(intent) != null;
        } catch (IllegalStateException | SecurityException e) {
            AppLogger.common().warn("Can not start service " + intent.getComponent() + ":" + e.getMessage());
            return false;
        }
    }
}
