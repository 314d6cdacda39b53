/*
 * Reports whether a lock device is connected locally by passing the check straight to
 * BleConnectionUtil.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;

/**
 * C1 门锁是否已连上（蓝牙本地连接）
 */
public class LockConnectUtil {

    public static boolean isConnected(Context context, Device device) {
        return BleConnectionUtil.isConnected(context, device);
    }
}
