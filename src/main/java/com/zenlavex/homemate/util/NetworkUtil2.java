/*
 * Another entry point for the network-available check; it passes straight to
 * NetworkUtil.isNetworkAvailable.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

/**
 * 网络是否可用（与 NetworkUtil.isNetworkAvailable 相同）
 */
public class NetworkUtil2 {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
