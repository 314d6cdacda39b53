/*
 * Write-only serializable entry for the deviceList of a new-version query. QueryDeviceVersion
 * serializes a list of these with Gson, so the field names become the JSON keys.
 */
package com.zenlavex.homemate.model.device.queryDeviceVersion;

import java.io.Serializable;
import java.util.List;

/**
 * 查询新版本时上报的一个对象：主机（targetType 1，target为uid）或设备（target为设备地址）及其固件类型
 */
public class DeviceVersion implements Serializable {
    private String uid;
    private String target;
    private int targetType;
    private List<Integer> firmwareTypeArray;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setFirmwareTypeArray(List<Integer> firmwareTypeArray) {
        this.firmwareTypeArray = firmwareTypeArray;
    }
}
