/*
 * Keeps rhythm state in static fields read and written by other code, and does no work of its own.
 * Binding is not supported, and destroying the service resets both fields, so no light stays
 * marked as following the music.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 彩灯音乐律动的状态：哪些灯（deviceId）正在随音乐律动，以及律动是否处于恢复状态。
 * 服务停止时所有律动结束。
 */
public class MusicService extends Service {
    /** 彩灯界面是否已恢复律动（界面可见时为 true） */
    public static volatile boolean resumed;
    /** deviceId -> 是否在律动 */
    public static final Map<String, Boolean> rhythmStates = new ConcurrentHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        rhythmStates.clear();
        resumed = false;
        super.onDestroy();
    }
}
