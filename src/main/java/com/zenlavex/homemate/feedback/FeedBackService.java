/*
 * Reads the stored unread feedback-reply count, posts it on the default EventBus and then stops
 * itself, so each start does one read and one post.
 */
package com.zenlavex.homemate.feedback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.SPUtils;

import de.greenrobot.event.EventBus;

/**
 * 检查意见反馈的未读回复数（key_feed_unread），以 FeedBackEvent 通知主界面后停止
 */
public class FeedBackService extends Service {
    private static final String KEY_FEED_UNREAD = "key_feed_unread";

    /**
     * Uses the application context, so callers do not need to supply a context of their own.
     */
    public static void start() {
        Context context = ViHomeApplication.getAppContext();
        ServiceStarter.startService(context, FeedBackService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object unread = SPUtils.get(getApplicationContext(), KEY_FEED_UNREAD, 0);
        // A stored value that is not an Integer, such as a String or Long, is read as 0 instead of
        // causing a cast failure.
        int unreadCount = unread instanceof Integer ? (Integer) unread : 0;
        EventBus.getDefault().post(new FeedBackEvent(unreadCount));
        // stopSelf(startId) stops the service only if no newer start request has arrived since
        // this one.
        stopSelf(startId);
        // The work is already done here, so the system does not recreate the service if the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
