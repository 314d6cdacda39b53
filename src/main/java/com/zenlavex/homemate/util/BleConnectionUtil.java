/*
 * Reports whether UartManager holds a local connection for the device's Bluetooth address; a null
 * device counts as not connected, and the Context is unused.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.uart.UartManager;

/**
 * 蓝牙门锁是否已在本地连上
 */
public class BleConnectionUtil {

    public static boolean isConnected(Context context, Device device) {
        return device != null && UartManager.getInstance().isConnected(device.getBlueExtAddr());
    }
}
