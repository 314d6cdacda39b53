/*
 * Callback interface fed by DeviceModelManager: each online or offline report as is, and one
 * device's statuses per devicePropertyStatus read.
 */
package com.zenlavex.homemate.model.device.listener;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.event.OOReportEvent;

import java.util.List;

/**
 * 设备数据模型的变化：上下线，以及设备属性状态表的更新
 */
public interface DeviceModelListener {
    void onOoReport(OOReportEvent event);

    /**
     * @param devicePropertyStatuses 该设备当前的全部属性状态
     */
    void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> devicePropertyStatuses);
}
