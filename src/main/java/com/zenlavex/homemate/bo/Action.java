/*
 * A device action: target device, command string and four int parameter values, plus names, theme,
 * action type, alarm type and infrared pulse data. The seven-argument constructor sets the core
 * fields, and the eight-argument one chains to it and adds themeId. getAction builds a fresh
 * Action from a DeviceStatus snapshot and leaves the command null for the caller to fill.
 */
package com.zenlavex.homemate.bo;

/**
 * 一个设备动作：命令与四个参数值
 */
public class Action extends BaseBo {
    private String deviceId;
    private String familyId;
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private String actionName;
    private String name;
    /**
     * keyName and familyId have setters but no getters here.
     */
    private String keyName;
    private String themeId;
    private int actionType;
    private int alarmType;
    private int freq;
    private int pluseNum;
    private String pluseData;
    /**
     * actionTag has only a getter, so it stays null on objects built through these constructors
     * and setters.
     */
    private String actionTag;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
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

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public void setPluseNum(int pluseNum) {
        this.pluseNum = pluseNum;
    }

    public String getPluseData() {
        return pluseData;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public String getActionTag() {
        return actionTag;
    }

    /**
     * Leaves every int at 0 and every reference at null; fields are then filled one by one through
     * the setters.
     */
    public Action() {
    }

    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String actionName) {
        this.deviceId = deviceId;
        this.command = command;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.actionName = actionName;
    }

    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String actionName, String themeId) {
        // Chaining keeps both constructors setting the same core fields; only themeId is added.
        this(deviceId, command, value1, value2, value3, value4, actionName);
        this.themeId = themeId;
    }

    /**
     * 以设备当前状态生成动作（命令为空，由调用者设置）
     */
    public static Action getAction(DeviceStatus status) {
        // DeviceStatus is itself an Action, but this returns a plain Action, so statusId and
        // online are not carried over; createTime, updateTime, familyId and the pulse fields also
        // stay unset.
        Action action = new Action(status.getDeviceId(), null, status.getValue1(), status.getValue2(),
                status.getValue3(), status.getValue4(), null, status.getThemeId());
        // uid and alarmType are not constructor parameters, so they are copied after construction;
        // without these lines the copy would have a null uid and alarm type 0.
        action.setUid(status.getUid());
        action.alarmType = status.getAlarmType();
        return action;
    }
}
