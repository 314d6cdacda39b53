/*
 * Two callbacks for a device-list load: one receives the list on success, the other signals
 * failure with no detail.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.sdk.platform.entity.device.Device;

import java.util.List;

/**
 * 大拿账号下设备列表的加载结果
 */
public interface DanalePlayerListener {
    void getDanaleDeviceList(List<Device> deviceList);

    void getDanaleDeviceListFail();
}
