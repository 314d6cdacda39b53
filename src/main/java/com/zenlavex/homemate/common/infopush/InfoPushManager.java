/*
 * Starts and stops InfoPushService from the application context. The started field records whether
 * a start succeeded, so repeated start calls do nothing until stop runs. After a failed start, the
 * next call tries again.
 */
package com.zenlavex.homemate.common.infopush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.push.InfoPushService;

/**
 * 启动和停止接收信息推送的服务（InfoPushService）
 */
public class InfoPushManager {
    private final Context context;
    private boolean started;

    public InfoPushManager(Context context) {
        // Keeping only the application context means no Activity passed in is held by this object.
        this.context = context.getApplicationContext();
    }

    public void start() {
        if (started) {
            return;
        }
        try {
            context.startService(new Intent(context, InfoPushService.class));
            // This is set only after startService returns, so a failed start leaves it false and
            // the next call retries.
            started = true;
        } catch (IllegalStateException e) {
            // 应用在后台时系统不允许启动服务，下次回到前台再启动
            AppLogger.push().warn("Could not start info push service: " + e.getMessage());
        }
    }

    /**
     * 界面回到前台时调用，确保服务在运行
     */
    public void start(Activity activity) {
        AppLogger.push().debug("start info push from " + activity);
        start();
    }

    public void stop() {
        context.stopService(new Intent(context, InfoPushService.class));
        started = false;
    }
}
