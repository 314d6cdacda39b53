/*
 * Fans device reports out to registered listeners: status reports arrive as PropertyReportEvent on
 * the EventBus and go to onDeviceStatusChanged on the main thread, while property status reports
 * arrive from DeviceModelManager and go to onDevicePropertyStatusReport. The single instance
 * subscribes to both sources once, in its constructor, and both paths share the same listener
 * list.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.model.device.DeviceModelManager;
import com.zenlavex.homemate.model.device.listener.DeviceModelListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在主线程通知设备上报：状态上报（cmd 42，状态已由 HubMessageHandler 存入本地）回调 onDeviceStatusChanged，
 * 设备属性状态（如 MixPad 的播放状态、音量，来自 DeviceModelManager）回调 onDevicePropertyStatusReport
 */
public class PropertyReportManager implements DeviceModelListener {
    private static PropertyReportManager instance;
    /**
     * Copy-on-write, so a listener that registers or unregisters from inside a callback does not
     * disturb the loop in progress; each loop walks the list as it stood when the loop began.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private PropertyReportManager() {
        EventBus.getDefault().register(this);
        DeviceModelManager.getInstance().register(this);
    }

    public static synchronized PropertyReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new PropertyReportManager();
        }
        return instance;
    }

    public void register(Listener listener) {
        // Null and an already present listener are ignored, so each listener is called at most
        // once per report.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Called by EventBus for every PropertyReportEvent posted in the app, delivered on the main
     * thread.
     */
    public final void onEventMainThread(PropertyReportEvent event) {
        for (Listener listener : listeners) {
            listener.onDeviceStatusChanged(event.getDevice(), event.getDeviceStatus(), event.getPayloadData());
        }
    }

    @Override
    public void onOoReport(OOReportEvent event) {
    }

    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> devicePropertyStatuses) {
        for (Listener listener : listeners) {
            // 同时是 DeviceModelListener 的监听者已直接注册到 DeviceModelManager，不重复通知
            if (!(listener instanceof DeviceModelListener)) {
                listener.onDevicePropertyStatusReport(uid, deviceId, devicePropertyStatuses);
            }
        }
    }

    /**
     * 监听者覆盖自己关心的回调
     */
    public interface Listener {
        /** 设备状态上报 */
        default void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        }

        /** 设备属性状态更新 */
        default void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> devicePropertyStatuses) {
        }
    }
}
