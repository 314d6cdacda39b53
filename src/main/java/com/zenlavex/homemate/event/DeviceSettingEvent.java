/*
 * Device setting reply holding one DeviceSetting from the constructor and an optional array set
 * later.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceSetting;

/**
 * 设备设置的结果
 */
public class DeviceSettingEvent extends BaseEvent {

    private DeviceSetting deviceSetting;
    /**
     * Left null by the constructor until setDeviceSettings is called; the setter stores the array
     * reference without copying it.
     */
    private DeviceSetting[] deviceSettings;

    public DeviceSettingEvent(int cmd, long serial, int result, DeviceSetting deviceSetting) {
        super(cmd, serial, result);
        this.deviceSetting = deviceSetting;
    }

    public DeviceSetting getDeviceSetting() {
        return deviceSetting;
    }

    public DeviceSetting[] getDeviceSettings() {
        return deviceSettings;
    }

    public void setDeviceSettings(DeviceSetting[] deviceSettings) {
        this.deviceSettings = deviceSettings;
    }
}
