/*
 * Carries a hub upgrade status in one of two forms. As a query reply it has a serial and a result;
 * as a report pushed by the hub it has a command code. A per-module state list can be set
 * afterwards, and toString prints every field for logs.
 */
package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * 主机升级通知或升级状态查询的结果。upgradeStatus 为 0 表示有可用升级；
 * 查询多个模块时各自的状态在 hubUpgradeStates 中。
 */
public class HubUpgradeEvent extends BaseEvent {

    private int upgradeStatus;
    /**
     * Null unless setHubUpgradeStates is called, because neither constructor fills it.
     */
    private List<HubUpgradeState> hubUpgradeStates;

    /**
     * Reply form: the command code given to the superclass is fixed at 0, while serial and result
     * come from the caller.
     */
    public HubUpgradeEvent(String uid, long serial, int result, int upgradeStatus) {
        super(0, serial, uid, result);
        this.upgradeStatus = upgradeStatus;
    }

    /**
     * 主机主动上报的升级通知，只带升级状态
     */
    public HubUpgradeEvent(String uid, int cmd, int upgradeStatus) {
        // Serial and result are fixed at 0 here, so only cmd, uid and upgradeStatus carry
        // information.
        super(cmd, 0L, uid, 0);
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public List<HubUpgradeState> getHubUpgradeStates() {
        return hubUpgradeStates;
    }

    public void setHubUpgradeStates(List<HubUpgradeState> hubUpgradeStates) {
        this.hubUpgradeStates = hubUpgradeStates;
    }

    @Override
    public String toString() {
        return "HubUpgradeEvent{cmd=" + getCmd() + ", uid='" + getUid() + "', result=" + getResult()
                + ", upgradeStatus=" + upgradeStatus + ", hubUpgradeStates=" + hubUpgradeStates + "}";
    }
}
