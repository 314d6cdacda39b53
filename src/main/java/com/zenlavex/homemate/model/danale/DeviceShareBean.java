/*
 * Serializable holder pairing a Danale device uid with the accounts it is shared with; the list is
 * raw-typed, so nothing here checks what its elements are.
 */
package com.zenlavex.homemate.model.danale;

import java.io.Serializable;
import java.util.List;

/**
 * 大拿设备的分享用户列表
 */
public class DeviceShareBean implements Serializable {
    private String uid;
    private List shareAccoutBeenList;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setShareAccoutBeenList(List shareAccoutBeenList) {
        this.shareAccoutBeenList = shareAccoutBeenList;
    }

    @Override
    public String toString() {
        return "DeviceShareBean{uid='" + uid + "', shareAccoutBeenList=" + shareAccoutBeenList + '}';
    }
}
