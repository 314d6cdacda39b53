/*
 * Reports whether the device has an active network that is connected; a missing
 * ConnectivityManager or no active network gives false.
 */
package com.zenlavex.homemate.core.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 手机网络是否可用
 */
public class NetworkStatus {

    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
