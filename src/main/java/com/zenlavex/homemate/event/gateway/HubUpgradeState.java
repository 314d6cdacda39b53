/*
 * Holds one module's type and upgrade status. There are no setters, so the values arrive only
 * through deserialization, and toString prints both.
 */
package com.zenlavex.homemate.event.gateway;

import java.io.Serializable;

/**
 * 主机某一模块的升级状态，由 gson 按 upgradeStatuses 列表中的同名键填充
 */
public class HubUpgradeState implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private int upgradeStatus;

    public String getType() {
        return type;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    @Override
    public String toString() {
        return "HubUpgradeState{type='" + type + "', upgradeStatus=" + upgradeStatus + "}";
    }
}
