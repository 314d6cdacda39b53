/*
 * One learned infrared key for a device, with command, key name, raw code bytes and pulse data.
 */
package com.zenlavex.homemate.bo;

/**
 * 学习到的红外按键（deviceIr表）
 */
public class DeviceIr extends BaseBo {
    private String deviceIrId;
    private String deviceId;
    private String command;
    private String keyName;
    private int length;
    private byte[] ir;
    private int freq;
    private int pluseNum;
    private String pluseData;
    private int sequence;

    public String getCommand() {
        return command;
    }

    public String getKeyName() {
        return keyName;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this object.
     */
    public byte[] getIr() {
        return ir;
    }
}
