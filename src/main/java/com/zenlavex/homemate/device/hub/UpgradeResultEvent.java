/*
 * Immutable value with a gateway uid, an event type and a status, all set once in the constructor
 * and only read afterwards.
 */
package com.zenlavex.homemate.device.hub;

/**
 * 主机升级的结果：eventType 16 为主机升级，status 1 表示升级完成
 */
public class UpgradeResultEvent {
    private final String gatewayUid;
    private final int eventType;
    private final int status;

    public UpgradeResultEvent(String gatewayUid, int eventType, int status) {
        this.gatewayUid = gatewayUid;
        this.eventType = eventType;
        this.status = status;
    }

    public String getGatewayUid() {
        return gatewayUid;
    }

    public int getEventType() {
        return eventType;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints under its own name, for example
        // HubUpgradeRequestEvent{gatewayUid='…', eventType=16, status=1}.
        return getClass().getSimpleName() + "{gatewayUid='" + gatewayUid + "', eventType=" + eventType + ", status=" + status + "}";
    }
}
