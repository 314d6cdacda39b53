/*
 * Answers connectivity questions from the active network and finds LAN addresses. Every
 * connectivity check goes through activeNetwork, so a null context or a missing service reads as
 * no network. WifiManager returns addresses as little-endian ints, which are turned into dotted
 * text. The local address falls back to a scan of the network interfaces. isHubInLan compares the
 * hub's stored LAN address with the local one.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.searchgateway.data.BaseDataProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * 网络状态与局域网地址
 */
public class NetworkUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Returns null for a null context or a missing service, which every caller below reads as no
     * network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 当前有已连接的网络 */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Alias of isNetworkAvailable, as are isNetConnected and isConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** 当前网络是 wifi（不论是否已连上） */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the type is checked, so a Wi-Fi network that is still connecting also counts.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 已连上 wifi */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiAvailable(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isIpv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * 当前 wifi 的网关地址（配网时设备热点的地址），取不到时为 null
     */
    public static String getWifiIp(Context context) {
        WifiManager wifiManager = wifiManager(context);
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        return intToIp(dhcpInfo.gateway);
    }

    /**
     * 本机在局域网中的 IPv4 地址，取不到时为 null
     */
    public static String getLocalIp(Context context) {
        WifiManager wifiManager = wifiManager(context);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // An address of 0 means Wi-Fi has no IP yet. In that case the interface scan below is
            // tried.
            if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                return intToIp(wifiInfo.getIpAddress());
            }
        }
        try {
            // Returns the first non-loopback IPv4 address in the order the system lists its
            // interfaces. A failure is logged and gives null.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.common().exception(e);
        }
        return null;
    }

    /**
     * 主机是否在当前局域网：已知主机的局域网地址，且与本机在同一网段
     */
    public static boolean isHubInLan(Context context, String uid) {
        String hubIp = BaseDataProvider.getLanIp(context, uid);
        if (TextUtils.isEmpty(hubIp) || !isIpv4(hubIp)) {
            return false;
        }
        String localIp = getLocalIp(context);
        if (!isIpv4(localIp)) {
            return false;
        }
        return hubIp.substring(0, hubIp.lastIndexOf('.')).equals(localIp.substring(0, localIp.lastIndexOf('.')));
    }

    private static WifiManager wifiManager(Context context) {
        if (context == null) {
            return null;
        }
        // The Wi-Fi service is requested from the application context, not from the caller's
        // context.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    // WifiManager 的地址为小端序整数
    private static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
