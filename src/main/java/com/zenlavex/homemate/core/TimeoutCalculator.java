/*
 * Scales a base timeout according to the type of the active network reported by
 * ConnectivityManager.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 按当前网络类型放大超时时间：Wi-Fi与有线网络用基准值，移动网络加一半，其他（弱网或未知）加倍
 */
public class TimeoutCalculator {

    public static long getTimeout(Context context, int baseMillis) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception ignored) {
        }
        // No active network, a missing service or an exception all count as the slowest case: a
        // base of 10000 ms gives 20000.
        if (info == null) {
            return baseMillis * 2L;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return baseMillis;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Mobile adds half using integer division: 10000 gives 15000 and 1001 gives 1501. The
            // long multiply avoids int overflow.
            return baseMillis * 3L / 2;
        }
        return baseMillis * 2L;
    }
}
