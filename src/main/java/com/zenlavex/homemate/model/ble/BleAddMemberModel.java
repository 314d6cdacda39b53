/*
 * Adds a member to the Bluetooth lock that is currently connected. The value returned by the
 * lock's addMember goes into the request as authorizedId, along with name, address, password and
 * card. On a server success, the returned doorUserBind is saved through DoorUserDao and a
 * "doorUserBind" view event is posted, and then the callback receives the authorizedId.
 * setCallback must be called before start, or a missing lock is never reported. cancel drops the
 * callback, and later replies are then ignored entirely.
 */
package com.zenlavex.homemate.model.ble;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.CommandRequest;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

import org.json.JSONObject;

/**
 * 为蓝牙门锁添加成员：先在已连上的门锁上建成员（门锁分配 authorizedId），再把成员报给服务器保存，
 * 成功时返回 authorizedId 并保存成员
 */
public class BleAddMemberModel extends CommandRequest {
    private AddMemberCallback callback;

    public BleAddMemberModel() {
        super(315);
    }

    public void setCallback(AddMemberCallback callback) {
        this.callback = callback;
    }

    /**
     * @param extAddr  门锁扩展地址
     * @param password 成员密码，没有时为""
     * @param card     成员卡号，没有时为""
     */
    public void start(String name, String extAddr, String password, String card) {
        BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
        // With no connected lock, the callback gets a BLE failure with code 5 and no request is
        // sent.
        if (lock == null) {
            if (callback != null) {
                callback.onFailure(FailType.BLE, 5);
            }
            return;
        }
        send(payload("name", name, "extAddr", extAddr, "password", password, "card", card,
                "authorizedId", lock.addMember()));
    }

    public void cancel() {
        callback = null;
        stopRequests(this);
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // After cancel, the reply is ignored: nothing is saved and no callback runs.
        if (callback == null) {
            return event;
        }
        JSONObject data = data(event);
        if (event.isSuccess()) {
            JSONObject json = data.optJSONObject("doorUserBind");
            if (json != null) {
                // The JSON is parsed by Gson into a DoorUserBind; if parsing gives null, nothing
                // is saved and no view event is posted, but onSuccess still runs.
                DoorUserBind doorUser = new Gson().fromJson(json.toString(), DoorUserBind.class);
                if (doorUser != null) {
                    DoorUserDao.getInstance().save(doorUser);
                    ViewEvent.postViewEvent("doorUserBind");
                }
            }
            // The top-level authorizedId wins. Otherwise the one inside doorUserBind is used, and
            // otherwise 0: data {"authorizedId":7} gives 7, while data that has only doorUserBind
            // {"authorizedId":9} gives 9.
            callback.onSuccess(data.optInt("authorizedId", json != null ? json.optInt("authorizedId") : 0));
        } else {
            // The server's result code is passed on as a SERVER failure, so it is translated by
            // the server error table rather than the Bluetooth one.
            callback.onFailure(FailType.SERVER, event.getResult());
        }
        return event;
    }

    public interface AddMemberCallback {
        void onSuccess(int authorizedId);

        void onFailure(FailType failType, int err);
    }
}
