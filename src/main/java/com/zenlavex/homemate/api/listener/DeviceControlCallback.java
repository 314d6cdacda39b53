package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

/**
 * 关心设备被控制后状态上报的一方。各上报来源分别回调其中一个方法，实现者覆盖自己关心的那个。
 */
public interface DeviceControlCallback {
    /** 收到设备属性上报（新的状态） */
    default void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
    }

    /** 设备状态上报 */
    default void onDeviceStatusReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
    }
}
