/*
 * Local cleanup for a removed BLE lock: it drops the Bluetooth link and the cached unlock records.
 */
package com.zenlavex.homemate.ble.util;

import android.content.Context;

import com.zenlavex.homemate.ble.record.BleRecordManager;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;

/**
 * 蓝牙门锁的本地清理
 */
public class BleUtil {

    /**
     * 删除蓝牙门锁：断开它的蓝牙连接，清掉本地的开锁记录
     */
    public static void removeDevice(Context context, String familyId, String deviceId, String extAddr, String blueExtAddr) {
        AppLogger.device().info("remove ble lock " + deviceId + " ext " + extAddr);
        // The Bluetooth link uses blueExtAddr, while the record cache is cleared by deviceId;
        // extAddr is only logged.
        SmartLockBleManager.getInstance().disconnect(blueExtAddr);
        BleRecordManager.getInstance().clear(familyId, deviceId);
    }
}
