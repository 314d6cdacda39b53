/*
 * Maps each hub uid to the Wi-Fi name it was found on, in private preferences.
 */
package com.zenlavex.searchgateway.cache;

import android.content.Context;

/**
 * 记录在哪个网络（Wi-Fi名）下搜索到过主机
 */
public class GatewayNetworkCache {
    private static final String PREFS = "gateway_network";

    public static void save(Context context, String uid, String networkName) {
        if (uid != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(uid, networkName == null ? "" : networkName).apply();
        }
    }

    /** 搜索到该主机时所在的网络，没搜索到过时为null */
    public static String get(Context context, String uid) {
        return uid == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(uid, null);
    }
}
