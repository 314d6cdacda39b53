/*
 * A reading row from an air or temperature-humidity sensor. It holds battery level, CO, HCHO,
 * temperature, humidity, PM2.5, alarm status and a timestamp, all as ints. Most fields have a
 * getter and a setter, but deviceId and batteryValue can only be set.
 */
package com.zenlavex.homemate.bo;

/**
 * 空气/温湿度传感器数据（sensorData表）；温度为实际值的10倍，timestamp 为秒
 */
public class SensorData extends BaseBo {
    private String deviceId;
    private int batteryValue;
    private int coConcentration;
    private int hchoConcentration;
    /**
     * Kept in tenths of a degree, so 23.5 degrees is stored as 235; divide by 10 to display it.
     */
    private int temperature;
    private int humidity;
    private int pm25;
    private int alarmStatus;
    /**
     * Kept in seconds as an int, so multiply by 1000L rather than 1000 to get milliseconds. For
     * example, 1700000000 * 1000 overflows int.
     */
    private int timestamp;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }

    public int getCoConcentration() {
        return coConcentration;
    }

    public void setCoConcentration(int coConcentration) {
        this.coConcentration = coConcentration;
    }

    public int getHchoConcentration() {
        return hchoConcentration;
    }

    public void setHchoConcentration(int hchoConcentration) {
        this.hchoConcentration = hchoConcentration;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
