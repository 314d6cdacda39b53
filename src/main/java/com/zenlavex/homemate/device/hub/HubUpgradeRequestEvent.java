/*
 * Adds nothing to UpgradeResultEvent; its own type lets receivers tell it apart while it carries
 * the same three fields.
 */
package com.zenlavex.homemate.device.hub;

/**
 * 主机上报的升级状态不是“有可用升级”时发出，交给 HubUpgradeManager 当作升级结果处理
 */
public class HubUpgradeRequestEvent extends UpgradeResultEvent {

    public HubUpgradeRequestEvent(String gatewayUid, int eventType, int status) {
        super(gatewayUid, eventType, status);
    }
}
