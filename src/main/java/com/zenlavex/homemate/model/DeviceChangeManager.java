/*
 * Singleton that subscribes itself to the default EventBus when first created and relays device
 * changes to registered DeviceChangeListeners on the main thread. A successful ModifyDeviceEvent
 * is resolved to the stored Device by its id, while a NewDeviceEvent carries its Device directly;
 * both then go through notifyChanged. The listener list is copy-on-write, so listeners may
 * register or unregister while a notification loop is running.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.home.DeviceChangeListener;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备信息被修改或有新设备时，在主线程通知已注册的监听
 */
public class DeviceChangeManager {
    private static DeviceChangeManager instance;
    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();

    private DeviceChangeManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Created lazily under the class lock, so the EventBus registration in the constructor happens
     * only once.
     */
    public static synchronized DeviceChangeManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceChangeManager();
        }
        return instance;
    }

    public void register(DeviceChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(DeviceChangeListener listener) {
        listeners.remove(listener);
    }

    public final void onEventMainThread(ModifyDeviceEvent event) {
        if (event.isSuccess()) {
            notifyChanged(DeviceManager.getInstance().getDevice(event.getDeviceId()));
        }
    }

    public final void onEventMainThread(NewDeviceEvent event) {
        notifyChanged(event.getDevice());
    }

    /**
     * A device id that is no longer stored resolves to null, and in that case no listener is
     * called.
     */
    private void notifyChanged(Device device) {
        if (device == null) {
            return;
        }
        for (DeviceChangeListener listener : listeners) {
            listener.onDeviceChanged(device);
        }
    }
}
