/*
 * One device join report: address, model, type, endpoint and status, with no accessors.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备入网上报（deviceJoinIn表）
 */
public class DeviceJoinIn extends BaseBo {
    private String deviceJoinInId;
    private String extAddr;
    private String model;
    private int deviceType;
    private int endpoint;
    private int status;
}
