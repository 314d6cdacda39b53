/*
 * Reads floor heating status for quick controls: the work mode from value1, the set temperature
 * via FloorHeatUtil, and for display the room temperature in value3 when it is positive, otherwise
 * the set temperature.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * 地暖快捷控制用的状态读取，编码见 FloorHeatUtil
 */
public class FloorHeatStatusUtil {

    /** 工作模式，8 为加热中 */
    public static int getWorkState(DeviceStatus status) {
        return status == null ? 0 : status.getValue1();
    }

    /** 设定温度 */
    public static int getTemperature(DeviceStatus status) {
        return FloorHeatUtil.getTargetTemperature(status);
    }

    /** 显示的温度：有当前室温时显示室温，否则显示设定温度 */
    public static int getDisplayTemperature(DeviceStatus status) {
        if (status != null && status.getValue3() > 0) {
            return status.getValue3();
        }
        return getTemperature(status);
    }
}
