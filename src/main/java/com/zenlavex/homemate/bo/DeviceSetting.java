/*
 * One device parameter row: id, type and String value, with no accessors.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备参数设置（deviceSetting表）
 */
public class DeviceSetting extends BaseBo {
    private String deviceSettingId;
    private String deviceId;
    private String paramId;
    private int paramType;
    private String paramValue;
}
