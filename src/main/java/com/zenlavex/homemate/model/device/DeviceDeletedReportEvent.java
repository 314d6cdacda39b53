/*
 * Event for a cmd 162 deletion report; uid, serial and result go to BaseEvent, and this class
 * keeps only the deleted deviceId.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 设备被删除的上报（cmd 162）。deviceId为空时该主机下的设备都已删除
 */
public class DeviceDeletedReportEvent extends BaseEvent {
    private final String deviceId;

    public DeviceDeletedReportEvent(String uid, String deviceId, long serial, int result) {
        super(162, serial, uid, result);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
