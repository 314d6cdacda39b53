/*
 * A BaseEvent copy that also reads the lock status and authorizedId from the payload JSON once, at
 * construction.
 */
package com.zenlavex.homemate.model.lock.c1.event;

import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONObject;

/**
 * 门锁（C1）的应答或上报：status 为门锁状态码（如 48 录入一次成功，49 录入一次失败，52 已存在，1 失败）
 */
public class BaseLockEvent extends BaseEvent {
    private final int status;
    private final int authorizedId;

    /**
     * 从应答/上报的 json 中取出门锁状态，没有 status 时取应答结果
     */
    public BaseLockEvent(BaseEvent event) {
        super(event);
        // A missing payload is replaced by an empty object, so status falls back to the event
        // result and authorizedId to -1. For result 0 and payload {"status":48}, status is 48.
        // With no payload it is 0.
        JSONObject data = event.getPayloadJson() != null ? event.getPayloadJson() : new JSONObject();
        status = data.optInt("status", event.getResult());
        authorizedId = data.optInt("authorizedId", -1);
    }

    public int getStatus() {
        return status;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    @Override
    public String toString() {
        return super.toString() + "{status=" + status + ", authorizedId=" + authorizedId + '}';
    }
}
