/*
 * Removes one credential of a lock member in two stages. deleteKey on the connected Bluetooth lock
 * must return 0 before the server is told, with authorizedId, key and address. start stores the
 * authorizedId and value, and onSuccess hands them back so the caller knows which credential went.
 * cancel clears the callback, so replies arriving later are dropped.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.CommandRequest;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

/**
 * 删除蓝牙门锁成员的一种验证方式（指纹、密码、卡）：先经蓝牙在门锁上删除，再报给服务器
 */
public class BleDeleteModel extends CommandRequest {
    private DeleteCallback callback;
    private int authorizedId;
    private String value;

    public BleDeleteModel() {
        super(316);
    }

    public void setCallback(DeleteCallback callback) {
        this.callback = callback;
    }

    /**
     * @param value   验证方式的键
     * @param extAddr 门锁扩展地址
     */
    public void start(int authorizedId, String value, String extAddr) {
        this.authorizedId = authorizedId;
        this.value = value;
        BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
        // A missing lock counts as result 5. Any nonzero result ends the flow as a BLE failure, so
        // the server is never told about a deletion the lock refused.
        int result = lock == null ? 5 : lock.deleteKey(authorizedId, value);
        if (result != 0) {
            if (callback != null) {
                callback.onFailure(FailType.BLE, result);
            }
            return;
        }
        send(payload("authorizedId", authorizedId, "key", value, "extAddr", extAddr));
    }

    public void cancel() {
        callback = null;
        stopRequests(this);
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // Without a callback (after cancel, or if none was set) the reply is read by no one.
        if (callback != null) {
            if (event.isSuccess()) {
                callback.onSuccess(authorizedId, value);
            } else {
                callback.onFailure(FailType.SERVER, event.getResult());
            }
        }
        return event;
    }

    public interface DeleteCallback {
        void onSuccess(int authorizedId, String value);

        void onFailure(FailType failType, int err);
    }
}
