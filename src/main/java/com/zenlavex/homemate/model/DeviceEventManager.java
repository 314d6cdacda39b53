/*
 * Singleton that registers with the default EventBus once and fans events out, on the main thread,
 * to two copy-on-write listener lists. A PropertyReportEvent goes to every DeviceControlCallback
 * added with addListener, and a ViewEvent goes to every DataChangeListener added with register.
 * Adding null or adding the same listener twice has no effect, so each listener is called at most
 * once per event per table.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.DataChangeListener;
import com.zenlavex.homemate.api.listener.DeviceControlCallback;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.ViewEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在主线程分发设备事件：属性上报给 DeviceControlCallback（onNewPropertyReport），
 * 本地表变化给 DataChangeListener（onDataChanged）
 */
public class DeviceEventManager {
    private static DeviceEventManager instance;
    private final List<DeviceControlCallback> reportListeners = new CopyOnWriteArrayList<>();
    private final List<DataChangeListener> dataListeners = new CopyOnWriteArrayList<>();

    private DeviceEventManager() {
        EventBus.getDefault().register(this);
    }

    public static synchronized DeviceEventManager getInstance() {
        if (instance == null) {
            instance = new DeviceEventManager();
        }
        return instance;
    }

    /**
     * Returns the same shared instance as the no-argument getInstance.
     */
    public static DeviceEventManager getInstance(Context context) {
        return getInstance();
    }

    public void addListener(DeviceControlCallback listener) {
        if (listener != null && !reportListeners.contains(listener)) {
            reportListeners.add(listener);
        }
    }

    public void removeListener(DeviceControlCallback listener) {
        reportListeners.remove(listener);
    }

    public void register(DataChangeListener listener) {
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void unregister(DataChangeListener listener) {
        dataListeners.remove(listener);
    }

    public final void onEventMainThread(PropertyReportEvent event) {
        for (DeviceControlCallback listener : reportListeners) {
            listener.onNewPropertyReport(event.getDevice(), event.getDeviceStatus(), event.getPayloadData());
        }
    }

    public final void onEventMainThread(ViewEvent event) {
        // A ViewEvent without table names has nothing to report and is dropped.
        if (event.tableNames == null) {
            return;
        }
        // The tag is the event's uid when present, otherwise the literal "ViewEvent"; each
        // listener is called once per table, so two tables and three listeners give six calls.
        String tag = event.uid != null ? event.uid : ViewEvent.class.getSimpleName();
        for (String tableName : event.tableNames) {
            for (DataChangeListener listener : dataListeners) {
                listener.onDataChanged(tag, tableName);
            }
        }
    }
}
