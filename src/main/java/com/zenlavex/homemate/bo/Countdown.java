/*
 * A device countdown: device, name, an order string, four int values, duration and start time,
 * pause flag, infrared pulse data and theme. deviceId, name, order, value1 and time can be
 * changed; every other field is read-only.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备倒计时（countdown表）；time 为倒计时秒数，startTime 为开始时间（秒）
 */
public class Countdown extends BaseBo {
    private String countdownId;
    private String deviceId;
    private String name;
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int time;
    private int startTime;
    private int isPause;
    private int freq;
    private int pluseNum;
    private String pluseData;
    private String themeId;

    public String getCountdownId() {
        return countdownId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public int getTime() {
        return time;
    }

    /**
     * Changing time leaves startTime as it is, so it edits the duration without restarting from a
     * new start point.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * isPause is an int flag, not a boolean.
     */
    public int getIsPause() {
        return isPause;
    }

    public int getFreq() {
        return freq;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public String getPluseData() {
        return pluseData;
    }

    public String getThemeId() {
        return themeId;
    }
}
