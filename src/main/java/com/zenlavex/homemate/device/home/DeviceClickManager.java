/*
 * Gives a clicked home device a short pressed look and then tells the registered room pages to
 * redraw it. A click records the press time in the pressed-item helper and marks the view pressed.
 * It then schedules a main-thread notification after the press duration, by which time isPressed
 * reports false. Listeners sit in a weak set, so the manager holds no strong reference to them.
 */
package com.zenlavex.homemate.device.home;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenlavex.homemate.bo.Device;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 首页设备被点击控制：设备项先显示按下效果，结束后通知各房间页刷新该设备
 */
public class DeviceClickManager {
    private static final DeviceClickManager INSTANCE = new DeviceClickManager();
    /**
     * Main-looper handler, so delayed notifications run on the UI thread whichever thread handled
     * the click.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 房间页释放后自动移除
     */
    private final Set<Listener> listeners = Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>());

    /**
     * 设备项需要重新显示
     */
    public interface Listener {
        void onDeviceUpdated(Device device);
    }

    public static DeviceClickManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * A null device is ignored. A null view still gets the press recorded and the delayed
     * notification.
     */
    public void onDeviceClick(View view, final Device device) {
        if (device == null) {
            return;
        }
        // The press is recorded before the delay, so any redraw within the next 600 ms shows the
        // item pressed.
        PressedItemHelper.getInstance().press(device);
        if (view != null) {
            view.setPressed(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyUpdated(device);
            }
        }, PressedItemHelper.PRESS_MILLIS);
    }

    void notifyUpdated(Device device) {
        Listener[] copy;
        synchronized (this) {
            // Copied under the lock so listeners can register during the callbacks without
            // modifying the set being iterated.
            copy = listeners.toArray(new Listener[0]);
        }
        for (Listener listener : copy) {
            listener.onDeviceUpdated(device);
        }
    }
}
