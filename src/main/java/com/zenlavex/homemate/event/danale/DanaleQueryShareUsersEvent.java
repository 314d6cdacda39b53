/*
 * Result of querying the users a device is shared with, carrying the DeviceShareBean given to the
 * constructor, fixed after creation and read through its getter.
 */
package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.danale.DeviceShareBean;

/**
 * 大拿设备分享用户查询的结果
 */
public class DanaleQueryShareUsersEvent extends BaseEvent {

    private DeviceShareBean deviceShareBean;

    public DanaleQueryShareUsersEvent(int cmd, long serial, int result, DeviceShareBean deviceShareBean) {
        super(cmd, serial, result);
        this.deviceShareBean = deviceShareBean;
    }

    public DeviceShareBean getDeviceShareBean() {
        return deviceShareBean;
    }
}
