/*
 * Pairs the device id of a pinned security-page sensor with its position. Both values are fixed in
 * the constructor, and no setters exist.
 */
package com.zenlavex.homemate.bo;

/**
 * 安防页面传感器的本地排序：置顶的设备与其位置
 */
public class LocalSecuritySort implements java.io.Serializable {
    private String deviceId;
    private int sortNum;

    public String getDeviceId() {
        return deviceId;
    }

    public LocalSecuritySort(String deviceId, int sortNum) {
        this.deviceId = deviceId;
        this.sortNum = sortNum;
    }
}
