/*
 * Serializable holder for a single hub uid, so it can be put into an Intent or a Bundle; toString
 * shows that uid.
 */
package com.zenlavex.homemate.device.hub.addhub;

import java.io.Serializable;

/**
 * 要添加到当前家庭的主机
 */
public class AddHubBean implements Serializable {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "AddHubBean{uid='" + uid + "'}";
    }
}
