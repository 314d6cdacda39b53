/*
 * A read-only row storing one named property of a device as a string pair. A numeric value such as
 * volume must therefore be parsed by whoever reads it.
 */
package com.zenlavex.homemate.bo.device;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * 设备的属性状态（devicePropertyStatus表），如 online、volume、music_play_status
 */
public class DevicePropertyStatus extends BaseBo {
    private String deviceId;
    private String property;
    private String value;

    public String getDeviceId() {
        return deviceId;
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
