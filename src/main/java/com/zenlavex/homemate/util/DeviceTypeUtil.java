/*
 * Flags device types 64 and 104 so device lists can group them; a null device is never special.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

/**
 * 设备列表排序时单独成块的设备类型
 */
public class DeviceTypeUtil {

    /**
     * 配电箱类设备（64、104）
     */
    public static boolean isSpecialType(int deviceType) {
        return deviceType == 64 || deviceType == 104;
    }

    public static boolean isSpecialDevice(Device device) {
        return device != null && isSpecialType(device.getDeviceType());
    }
}
