/*
 * Singleton holding the application context that, at logout, stops InfoPushService and clears the
 * app's notifications. Keeping only the application context means no activity is held by the
 * static instance. Notifications come only from the local InfoPushService.
 */
package com.zenlavex.homemate.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 推送的注册管理。没有云推送服务，推送只有本地的 InfoPushService；
 * 注销时停止该服务并清除已显示的推送通知。
 */
public class PushManager {
    private static PushManager instance;
    private final Context context;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    /**
     * 退出登录时注销全部推送
     */
    public void unregisterAll() {
        AppLogger.push().info("Unregister all push.");
        context.stopService(new Intent(context, InfoPushService.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager is checked for null before use; cancelAll then removes every notification
        // this app has posted, not only push ones.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
