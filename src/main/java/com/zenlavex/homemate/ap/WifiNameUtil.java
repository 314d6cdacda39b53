/*
 * Static helper that turns a system SSID into display text by removing one pair of surrounding
 * double quotes.
 */
package com.zenlavex.homemate.ap;

/**
 * Wi-Fi 名称
 */
public class WifiNameUtil {

    private WifiNameUtil() {
    }

    /**
     * 系统返回的 SSID 带双引号（如 "\"home\""），显示时去掉；null 得到空字符串
     */
    public static String formatSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        // Length of at least 2 keeps a lone quote unchanged. Examples: "\"home\"" gives "home",
        // "\"\"" gives "", and "\"" stays "\"".
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
