/*
 * One remote-control device row linking a device id to a remote id and brand, provider and area
 * ids; it has no accessors.
 */
package com.zenlavex.homemate.bo;

/**
 * 酷控遥控设备（kkDevice表）
 */
public class KKDevice extends BaseBo {
    private String kkDeviceId;
    private String deviceId;
    private String rid;
    private int kkDeviceType;
    private String brandId;
    private String spId;
    private String areaId;
}
