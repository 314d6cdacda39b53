/*
 * Reply to a query for unbound devices, built without a uid. The ArrayList comes first in the
 * constructor and is returned by reference as passed.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import java.util.ArrayList;

/**
 * 查询未绑定设备的结果
 */
public class DeviceQueryUnbindEvent extends BaseEvent {

    private ArrayList<DeviceQueryUnbind> deviceQueryUnbinds;

    public DeviceQueryUnbindEvent(ArrayList<DeviceQueryUnbind> deviceQueryUnbinds, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.deviceQueryUnbinds = deviceQueryUnbinds;
    }

    public ArrayList<DeviceQueryUnbind> getDeviceQueryUnbinds() {
        return deviceQueryUnbinds;
    }
}
