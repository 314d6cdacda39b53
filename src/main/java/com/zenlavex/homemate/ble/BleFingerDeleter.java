/*
 * Deletes one credential key from the connected BLE lock and reports the outcome twice, key
 * deletion and then property deletion, in one main-thread callback.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

/**
 * 经蓝牙删除成员的一个凭证（先删门锁上的键，再删它的属性），结果在主线程回调；5 表示未连接门锁
 */
public class BleFingerDeleter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;

    public interface Callback {
        void onDeleteResult(int result, long userUpdateTime);

        void onDeletePropertyResult(int result, String operateFlag, long userUpdateTime);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void delete(int authorizedId, final String key) {
        BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
        // The lock's own deleteKey code is passed through unchanged; only a missing lock is turned
        // into 5.
        final int result = lock == null ? 5 : lock.deleteKey(authorizedId, key);
        final long updateTime = lock == null ? 0 : lock.getUserUpdateTime();
        // Both callback methods get the same result and update time, with the deleted key passed
        // as operateFlag. The callback field is read at run time, so clearing it before then
        // suppresses both.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDeleteResult(result, updateTime);
                    callback.onDeletePropertyResult(result, key, updateTime);
                }
            }
        });
    }
}
