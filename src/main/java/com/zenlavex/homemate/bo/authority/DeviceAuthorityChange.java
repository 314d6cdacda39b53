/*
 * One device authorization edit. authorized is a boxed Boolean, so it can be null as well as true
 * or false, and readers must check for null before unboxing.
 */
package com.zenlavex.homemate.bo.authority;

/**
 * 设备授权的一次修改
 */
public class DeviceAuthorityChange implements java.io.Serializable {
    private String deviceId;
    private Boolean authorized;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAuthorized(Boolean authorized) {
        this.authorized = authorized;
    }
}
