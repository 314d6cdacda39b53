// Stand-in for the Danale camera SDK: the Wi-Fi network a camera is told to join.
package com.danale.entity;

import java.io.Serializable;

public class WifiInfoEntity implements Serializable {
    private String ssid;
    private String password;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
