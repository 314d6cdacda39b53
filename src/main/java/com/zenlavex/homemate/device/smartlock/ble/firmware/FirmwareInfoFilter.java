/*
 * Keeps only the firmware entries whose deviceId matches the given device, compared with
 * StringUtil2.isEqual; null entries are skipped.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果只留下属于该设备的固件（查询是单例，回来的结果可能是别的门锁的）
 */
public class FirmwareInfoFilter {

    private FirmwareInfoFilter() {
    }

    /**
     * Returns a new list in input order, and an empty one when the device or the list is null.
     */
    public static List<FirmwareUpGrateInfo> filter(Device device, List<FirmwareUpGrateInfo> infos) {
        List<FirmwareUpGrateInfo> result = new ArrayList<>();
        if (device != null && infos != null) {
            for (FirmwareUpGrateInfo info : infos) {
                if (info != null && StringUtil2.isEqual(device.getDeviceId(), info.getDeviceId())) {
                    result.add(info);
                }
            }
        }
        return result;
    }
}
