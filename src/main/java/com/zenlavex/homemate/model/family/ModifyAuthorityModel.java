/*
 * Sends command 237 with a user, a family and the list of device authority changes. The reply
 * reaches the abstract onResult as a ModifyAuthroityDeviceEvent.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.authority.DeviceAuthorityChange;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.model.CommandRequest;

import java.util.List;

/**
 * 提交设备授权的变化，结果为 ModifyAuthroityDeviceEvent
 */
public abstract class ModifyAuthorityModel extends CommandRequest {

    public ModifyAuthorityModel() {
        super(237);
    }

    /**
     * @param userId   被设置权限的用户
     * @param changes  授权状态有变化的设备
     */
    public void submit(String userId, String familyId, List<DeviceAuthorityChange> changes) {
        send(payload("userId", userId, "familyId", familyId, "deviceList", toJson(changes)));
    }

    public void cancel() {
        // Stops the requests this object has made.
        stopRequests(this);
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // An event of another type is rebuilt from just its command, serial and result.
        BaseEvent result = event instanceof ModifyAuthroityDeviceEvent ? event
                : new ModifyAuthroityDeviceEvent(event.getCmd(), event.getSerial(), event.getResult());
        // Unlike the family commands in this package, this does not call super.onResponse, so
        // onResult is the only place the reply is delivered.
        onResult(result);
        return result;
    }

    public abstract void onResult(BaseEvent event);
}
