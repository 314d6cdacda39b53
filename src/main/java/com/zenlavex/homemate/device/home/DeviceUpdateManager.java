/*
 * Relays firmware progress events from the event bus to room page listeners as per-device updates.
 * Registering the first listener subscribes this singleton to the default EventBus, and removing
 * the last one unsubscribes it, so events arrive only while some page listens. Each Wi-Fi update
 * or OTA progress event carries a host uid. Every device under that uid is passed to every
 * listener on the main thread.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.event.WifiUpdateEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 设备固件升级的进度变化时，通知房间页刷新该主机下的设备项
 */
public class DeviceUpdateManager {
    private static final DeviceUpdateManager INSTANCE = new DeviceUpdateManager();
    /**
     * Copy-on-write set, so the event handlers iterate without locking while register and
     * unregister change it.
     */
    private final CopyOnWriteArraySet<DeviceClickManager.Listener> listeners = new CopyOnWriteArraySet<>();

    public static DeviceUpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(DeviceClickManager.Listener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        // The isRegistered check keeps this singleton subscribed at most once however many
        // listeners register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public synchronized void unregister(DeviceClickManager.Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(WifiUpdateEvent event) {
        notifyUid(event.getUid());
    }

    public void onEventMainThread(OtaProcessEvent event) {
        notifyUid(event.getUid());
    }

    private void notifyUid(String uid) {
        if (uid == null) {
            return;
        }
        // Example: an event for a host with three devices and two listeners gives six
        // onDeviceUpdated calls. A null uid or device list gives none.
        List<Device> devices = DeviceManager.getInstance().getDevicesByUid(uid);
        if (devices == null) {
            return;
        }
        for (Device device : devices) {
            for (DeviceClickManager.Listener listener : listeners) {
                listener.onDeviceUpdated(device);
            }
        }
    }
}
