/*
 * Single-method callback that receives the device whose information changed.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;

/**
 * 设备信息（名称、房间等）变化的监听
 */
public interface DeviceChangeListener {

    void onDeviceChanged(Device device);
}
