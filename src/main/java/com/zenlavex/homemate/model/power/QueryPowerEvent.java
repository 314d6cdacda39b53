/*
 * Event carrying a power-query result: the base event holds cmd, serial, uid and result code, and
 * this class adds the device id and the parsed DevicePower, both final and set once.
 */
package com.zenlavex.homemate.model.power;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 查询设备电量（cmd 128）的结果
 */
public class QueryPowerEvent extends BaseEvent {
    private final String deviceId;
    private final DevicePower devicePower;

    public QueryPowerEvent(int cmd, long serial, String uid, String deviceId, int result, DevicePower devicePower) {
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
        this.devicePower = devicePower;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DevicePower getDevicePower() {
        return devicePower;
    }
}
