/*
 * While running, listens on the default EventBus for InfoPushEvent and turns each message that has
 * text into a system notification. A tap on it opens MainActivity with the message attached.
 * onCreate creates the notification channel on API 26 and up before registering, and onDestroy
 * unregisters. START_STICKY asks the system to restart it after it is killed, onBind returns null
 * so it cannot be bound, and PushManager stops it at logout.
 */
package com.zenlavex.homemate.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import de.greenrobot.event.EventBus;

/**
 * 本地的信息推送：服务运行期间把服务器推送的信息（InfoPushEvent）显示为系统通知，
 * 点击通知进入主界面（isFromNotification、infoPushMsg）。
 */
public class InfoPushService extends Service {
    private static final String CHANNEL_ID = "info_push";
    /**
     * Raised once per notification, giving each its own notification id and PendingIntent request
     * code; it restarts from 0 when the service is created again.
     */
    private int notificationId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels only exist from API 26, and notifications there need a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Registered after the channel exists, so no event is handled before its channel is ready.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * EventBus delivers events to a method with this name on the main thread.
     */
    public final void onEventMainThread(InfoPushEvent event) {
        InfoPushMsg msg = event.getInfoPushMsg();
        if (msg == null || TextUtils.isEmpty(msg.getText())) {
            return;
        }
        AppLogger.push().info("Notify info push:" + msg);
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service; SINGLE_TOP reuses a MainActivity
        // already at the top, which then gets the intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isFromNotification", true);
        intent.putExtra("infoPushMsg", msg);
        // A distinct request code per notification keeps each PendingIntent separate; with one
        // shared code, FLAG_UPDATE_CURRENT would swap earlier notifications' extras for the newest
        // message.
        int id = ++notificationId;
        // FLAG_IMMUTABLE states the mutability that API 31 and later require for every
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        Notification notification = builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(msg.getText())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
