/*
 * Reads the current Wi-Fi SSID from the platform and reduces it to a bare name or an empty string.
 */
package com.zenlavex.searchgateway.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前网络的名字
 */
public class NetworkHelper {

    /**
     * Wi-Fi时为去掉引号的SSID，否则为""
     */
    public static String getNetworkName(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            // The platform reports <unknown ssid> when it cannot give the name, which is treated
            // like no Wi-Fi; any exception also gives "".
            if (ssid == null || "<unknown ssid>".equals(ssid)) {
                return "";
            }
            // Every quote is removed, e.g. "Home" in quotes becomes Home.
            return ssid.replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }
}
