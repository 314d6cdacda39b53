/*
 * Singleton that turns EventBus events into DeviceStatusListener.onStatusChanged calls on the main
 * thread. A property report narrows the change to the reporting device's family and room, while a
 * view event naming the deviceStatus table reports the current family with a null roomId. It
 * subscribes to the default EventBus only while listeners exist.
 */
package com.zenlavex.homemate.model.device.listener;

import com.zenlavex.homemate.api.listener.DeviceStatusListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;

import java.util.concurrent.CopyOnWriteArraySet;

import de.greenrobot.event.EventBus;

/**
 * 设备状态变化时通知注册的DeviceStatusListener：属性上报通知该设备所在的家庭和房间，
 * 设备状态表重新加载后通知当前家庭的所有房间（roomId为null）。在主线程回调。
 */
public class DeviceListenerManager {
    private static DeviceListenerManager instance;
    private final CopyOnWriteArraySet<DeviceStatusListener> listeners = new CopyOnWriteArraySet<>();

    public static synchronized DeviceListenerManager getInstance() {
        if (instance == null) {
            instance = new DeviceListenerManager();
        }
        return instance;
    }

    /**
     * Null is ignored; the first listener starts the EventBus subscription, and later calls do not
     * subscribe again.
     */
    public synchronized void register(DeviceStatusListener listener) {
        if (listener != null) {
            listeners.add(listener);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Unsubscribes when the last listener leaves, so status changes made while no one is
     * registered go unreported.
     */
    public synchronized void unregister(DeviceStatusListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(PropertyReportEvent event) {
        Device device = event.getDevice();
        // Reports without a device are dropped, because there is no family or room to pass on.
        if (device != null) {
            notifyChanged(device.getFamilyId(), device.getRoomId());
        }
    }

    public void onEventMainThread(ViewEvent event) {
        // A null table list, or one without deviceStatus, is ignored.
        if (event.tableNames != null && event.tableNames.contains("deviceStatus")) {
            notifyChanged(FamilyManager2.getCurrentFamilyId(), null);
        }
    }

    private void notifyChanged(String familyId, String roomId) {
        for (DeviceStatusListener listener : listeners) {
            listener.onStatusChanged(familyId, roomId);
        }
    }
}
