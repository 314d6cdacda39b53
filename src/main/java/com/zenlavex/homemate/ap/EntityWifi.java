/*
 * Immutable, serializable value holding one SSID that the device reported during AP provisioning.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * AP配网时设备扫描到的Wi-Fi
 */
public class EntityWifi implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String ssid;

    /**
     * The SSID is stored exactly as given; strip any quotes with WifiNameUtil.formatSsid before
     * display.
     */
    public EntityWifi(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public String toString() {
        return "EntityWifi{ssid='" + ssid + "'}";
    }
}
