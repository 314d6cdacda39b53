/*
 * Singleton that registers with the default EventBus on its first getInstance call and forwards
 * each PropertyReportEvent, on the main thread, to every added DeviceControlCallback through
 * onDeviceStatusReport. Listeners are kept in a copy-on-write list without duplicates or null, so
 * removing one during delivery does not disturb the loop in progress.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.DeviceControlCallback;
import com.zenlavex.homemate.event.PropertyReportEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把设备状态上报（cmd 42）在主线程转给监听者的 onDeviceStatusReport
 */
public class DeviceStatusReporter {
    private static DeviceStatusReporter instance;
    private final List<DeviceControlCallback> listeners = new CopyOnWriteArrayList<>();

    private DeviceStatusReporter() {
        EventBus.getDefault().register(this);
    }

    public static synchronized DeviceStatusReporter getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStatusReporter();
        }
        return instance;
    }

    public void addListener(DeviceControlCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceControlCallback listener) {
        listeners.remove(listener);
    }

    /**
     * The same PropertyReportEvent also reaches DeviceEventManager, which forwards it through
     * onNewPropertyReport instead.
     */
    public final void onEventMainThread(PropertyReportEvent event) {
        for (DeviceControlCallback listener : listeners) {
            listener.onDeviceStatusReport(event.getDevice(), event.getDeviceStatus(), event.getPayloadData());
        }
    }
}
