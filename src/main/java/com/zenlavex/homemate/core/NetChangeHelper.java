/*
 * Passes connectivity-change broadcasts on to registered listeners through one shared receiver,
 * which exists only while at least one listener is registered. addListener creates and registers
 * the receiver when the first listener arrives, and removeListener unregisters it once the set
 * becomes empty. Both methods are synchronized, so the receiver field and its registration state
 * change together.
 */
package com.zenlavex.homemate.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 手机网络变化的通知：有监听者时注册网络变化广播，没有时注销
 */
public class NetChangeHelper {
    private static NetChangeHelper instance;
    private final Context context;
    private final CopyOnWriteArraySet<NetChangeListener> listeners = new CopyOnWriteArraySet<>();
    private BroadcastReceiver receiver;

    public interface NetChangeListener {
        /** 网络连接发生了变化（主线程） */
        void onNetChanged();
    }

    private NetChangeHelper(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to a shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the context from the first call is used; the contexts passed on later calls are
     * ignored.
     */
    public static synchronized NetChangeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetChangeHelper(context);
        }
        return instance;
    }

    public synchronized void addListener(NetChangeListener listener) {
        if (listener == null) {
            return;
        }
        // The set ignores a listener that is already present, so adding it twice still needs only
        // one remove.
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Iterates over a snapshot of the set, so a listener may remove itself during
                    // its callback.
                    for (NetChangeListener l : listeners) {
                        l.onNetChanged();
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeListener(NetChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
