/*
 * An hourly sensor statistic row. Its family, device and data type can be set, while time, a
 * string, and value have no accessors here.
 */
package com.zenlavex.homemate.bo;

/**
 * 传感器按小时统计的数据（sensorHourData表）
 */
public class SensorHourData extends BaseBo {
    private String familyId;
    private String deviceId;
    private String dataType;
    private String time;
    private double value;

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
