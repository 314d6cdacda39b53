/*
 * The alarm-event setting for one sensor. deviceId can only be set, while alarmLevel can be both
 * read and set.
 */
package com.zenlavex.homemate.bo;

/**
 * 传感器报警事件设置（sensorEvent表）
 */
public class SensorEvent extends BaseBo {
    private String sensorEventId;
    private String deviceId;
    private int alarmLevel;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }
}
