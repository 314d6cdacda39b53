/*
 * A timer row that runs a device command at an hour, minute and second on a weekly bit pattern.
 * setAction copies the target, command, values, pulse data and theme from an Action, while the
 * schedule fields stay as they were set. A new timing starts with isPause set to 1.
 */
package com.zenlavex.homemate.bo;

/**
 * 定时（timing表）；week 为按位的星期重复，isPause 1 表示启用
 */
public class Timing extends BaseBo {
    private String timingId;
    private String deviceId;
    private String name;
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int hour;
    private int minute;
    private int second;
    /**
     * A bit mask in which each set bit is a repeat day, so 0 sets no weekday bit.
     */
    private int week;
    /**
     * Starts at 1 rather than the int default of 0, so a new timing is enabled until it is set
     * otherwise.
     */
    private int isPause = 1;
    private int timingType;
    private int freq;
    private int pluseNum;
    private String pluseData;
    private String themeId;

    public String getTimingId() {
        return timingId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getCommand() {
        return command;
    }

    public int getValue1() {
        return value1;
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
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

    /**
     * 把动作的目标与参数记到定时上
     */
    public void setAction(Action action) {
        // A null action leaves every field unchanged rather than clearing them.
        if (action == null) {
            return;
        }
        // setUid is inherited, because this class declares no uid field.
        setUid(action.getUid());
        // Only action fields are copied; name, hour, minute, second, week, isPause and timingType
        // are left untouched, so the schedule must be set separately.
        deviceId = action.getDeviceId();
        command = action.getCommand();
        value1 = action.getValue1();
        value2 = action.getValue2();
        value3 = action.getValue3();
        value4 = action.getValue4();
        // Copied unconditionally, so whatever the action returns replaces any earlier freq and
        // pulse values.
        freq = action.getFreq();
        pluseNum = action.getPluseNum();
        pluseData = action.getPluseData();
        themeId = action.getThemeId();
    }
}
