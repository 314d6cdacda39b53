/*
 * Callback for a firmware version query, with a list of version infos on success or an error code
 * on failure.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;

import java.util.List;

/**
 * 设备固件新版本查询的结果
 */
public interface DeviceVersionCallback {

    void onVersionInfoLoaded(List<DeviceNewVersionInfo> deviceNewVersionInfos);

    void onVersionError(int errorCode);
}
