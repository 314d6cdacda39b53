package com.zenlavex.homemate.device.home;

/**
 * 房间页的设备列表视图
 */
public interface DeviceListView extends HomeContract.View2 {
}
