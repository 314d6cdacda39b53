/*
 * A remote-control key binding row that maps one key to one command on a bound device. The key is
 * named by keyNo, keyName and keyAction, and the command by bindedDeviceId and itemId. Each field
 * has a plain getter and setter with no checks, so any value is kept exactly as given, including a
 * null string or a negative number.
 */
package com.zenlavex.homemate.bo;

/**
 * 遥控器按键绑定（remoteBind表）
 */
public class RemoteBind extends BaseBo {
    private String remoteBindId;
    /**
     * deviceId and bindedDeviceId are independent fields, and setting one never changes the other.
     */
    private String deviceId;
    /**
     * keyNo and keyAction are plain ints, and nothing here validates their range.
     */
    private int keyNo;
    private String keyName;
    private int keyAction;
    private String bindedDeviceId;
    /**
     * itemId is stored as given, and nothing in this class relates it to the other ids.
     */
    private String itemId;
    /**
     * command and value1 to value4 together describe the action. An unset int stays 0, which
     * cannot be told apart from an explicit 0.
     */
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    /**
     * alarmType and delayTime are unchecked ints that both default to 0.
     */
    private int alarmType;
    private int delayTime;

    public String getRemoteBindId() {
        return remoteBindId;
    }

    public void setRemoteBindId(String remoteBindId) {
        this.remoteBindId = remoteBindId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public String getBindedDeviceId() {
        return bindedDeviceId;
    }

    public void setBindedDeviceId(String bindedDeviceId) {
        this.bindedDeviceId = bindedDeviceId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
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

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
