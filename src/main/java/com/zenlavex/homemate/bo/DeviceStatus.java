/*
 * Status row reusing Action's device id and four values, plus a status id and online int; isOnline
 * treats any nonzero online, not just 1, as online.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备状态（deviceStatus表），值在value1~value4里；online 1 在线 0 离线
 */
public class DeviceStatus extends Action {
    private String statusId;
    private int online;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online != 0;
    }
}
