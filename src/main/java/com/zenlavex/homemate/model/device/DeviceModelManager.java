/*
 * Singleton that forwards two EventBus events to registered DeviceModelListeners on the main
 * thread. Online and offline reports pass straight through, while successful reads of the
 * devicePropertyStatus table are grouped by device before delivery. The manager subscribes to the
 * default EventBus only while at least one listener is registered, so nothing is delivered before
 * the first register call.
 */
package com.zenlavex.homemate.model.device;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.model.device.listener.DeviceModelListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import de.greenrobot.event.EventBus;

/**
 * 把设备上下线上报和读到的设备属性状态（devicePropertyStatus表）转给注册的监听者，在主线程回调
 */
public class DeviceModelManager {
    private static final String PROPERTY_STATUS_TABLE = "devicePropertyStatus";
    private static DeviceModelManager instance;
    /**
     * Copy-on-write, so each delivery loop walks a snapshot; a listener added or removed inside a
     * callback takes effect from the next event.
     */
    private final CopyOnWriteArraySet<DeviceModelListener> listeners = new CopyOnWriteArraySet<>();

    public static synchronized DeviceModelManager getInstance() {
        if (instance == null) {
            instance = new DeviceModelManager();
        }
        return instance;
    }

    /**
     * Null is ignored; the first real listener starts the EventBus subscription, and the
     * isRegistered check keeps later calls from subscribing a second time.
     */
    public synchronized void register(DeviceModelListener listener) {
        if (listener != null) {
            listeners.add(listener);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Drops the EventBus subscription once the set is empty, so events that arrive afterwards are
     * missed until a listener registers again.
     */
    public synchronized void unregister(DeviceModelListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(OOReportEvent event) {
        for (DeviceModelListener listener : listeners) {
            listener.onOoReport(event);
        }
    }

    public void onEventMainThread(QueryDataEvent event) {
        ReadDataResult result = event.getReadDataResult();
        // Skips failed reads (result not 0), other tables and a null data list; a read with an
        // empty list passes this check but notifies nobody.
        if (result == null || result.result != 0 || !PROPERTY_STATUS_TABLE.equals(result.tableName) || result.datas == null) {
            return;
        }
        // 按设备分组后逐个通知
        Map<String, List<DevicePropertyStatus>> byDevice = new LinkedHashMap<>();
        // LinkedHashMap keeps devices in the order they first appear, and items that are not
        // DevicePropertyStatus are dropped. For example, rows for A, B, A give A with two
        // statuses, then B with one.
        for (Object data : result.datas) {
            if (data instanceof DevicePropertyStatus) {
                DevicePropertyStatus status = (DevicePropertyStatus) data;
                // Null and empty device ids share the "" key, so statuses without a device arrive
                // together under deviceId "".
                String deviceId = TextUtils.isEmpty(status.getDeviceId()) ? "" : status.getDeviceId();
                List<DevicePropertyStatus> list = byDevice.get(deviceId);
                if (list == null) {
                    list = new ArrayList<>();
                    byDevice.put(deviceId, list);
                }
                list.add(status);
            }
        }
        // One callback per device per listener: 2 devices and 3 listeners make 6 calls, all
        // carrying the uid of the read.
        for (Map.Entry<String, List<DevicePropertyStatus>> entry : byDevice.entrySet()) {
            for (DeviceModelListener listener : listeners) {
                listener.onDevicePropertyStatusReport(result.uid, entry.getKey(), entry.getValue());
            }
        }
    }
}
