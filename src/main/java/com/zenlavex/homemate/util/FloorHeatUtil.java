package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * 地暖（类型 112）状态：value1 为工作模式（8 加热中，0 关），value2 为设定温度减 10（温度 10-30 度），
 * value3 为当前室温（度，0 表示未知）
 */
public class FloorHeatUtil {
    public static final int WORK_STATE_ON = 8;
    public static final int MIN_TEMPERATURE = 10;

    /** 1 开，0 关 */
    public static int getPowerState(DeviceStatus status) {
        return status != null && status.getValue1() == WORK_STATE_ON ? 1 : 0;
    }

    public static int getTargetTemperature(DeviceStatus status) {
        return status == null ? MIN_TEMPERATURE : status.getValue2() + MIN_TEMPERATURE;
    }
}
