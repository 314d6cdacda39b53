/*
 * Synchronous, static removal of a member from the connected BLE lock, returning the lock's result
 * code.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

/**
 * 经蓝牙删除门锁成员（连同其全部凭证）
 */
public class BleUserDeleter {

    /**
     * @return 0 成功，2 成员不存在，5 未连接门锁
     */
    public static int delete(int authorizedId) {
        BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
        // No connected lock gives 5 without contacting anything; otherwise deleteMember's code is
        // returned as is and logged.
        int result = lock == null ? 5 : lock.deleteMember(authorizedId);
        AppLogger.device().debug("delete ble lock user " + authorizedId + " result " + result);
        return result;
    }
}
