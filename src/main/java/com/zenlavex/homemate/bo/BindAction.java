/*
 * A bound action: bindId ties it to one binding, and it carries a target device, item name,
 * command and the same four int values as Action, plus delayTime, actionType and themeId. Most
 * fields have both accessors; actionType and themeId are read-only.
 */
package com.zenlavex.homemate.bo;

/**
 * 绑定到遥控器按键、场景面板等的动作
 */
public class BindAction extends BaseBo {
    private String bindId;
    private String deviceId;
    private String itemName;
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    /**
     * Stored as a String, unlike the int values, so any arithmetic on the delay needs parsing
     * first.
     */
    private String delayTime;
    /**
     * actionType and themeId have no setters here, so on objects built in code they stay 0 and
     * null.
     */
    private int actionType;
    private String themeId;

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getItemName() {
        return itemName;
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

    public String getDelayTime() {
        return delayTime;
    }

    public int getActionType() {
        return actionType;
    }

    public String getThemeId() {
        return themeId;
    }
}
