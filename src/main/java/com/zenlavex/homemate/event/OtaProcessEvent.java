/*
 * Gateway upgrade progress report with no constructor of its own and no setters, so its fields are
 * filled only from outside, by gson according to the class comment. Until then type and typeList
 * are null and stage and process are 0.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * 主机 OTA 升级进度上报（cmd 269），字段由 gson 按上报 JSON 的同名键填充：
 * type 为升级的版本类型（softwareVersion/mcuVersion），stage 为阶段，process 为进度，
 * typeList 为本次升级包含的全部类型。
 */
public class OtaProcessEvent extends BaseEvent {

    private String type;
    private int stage;
    private int process;
    private List<String> typeList;

    public String getType() {
        return type;
    }

    public int getStage() {
        return stage;
    }

    public int getProcess() {
        return process;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    /**
     * uid is read through the inherited getUid; typeList prints as null when absent.
     */
    @Override
    public String toString() {
        return "OtaProcessEvent{uid='" + getUid() + "', type='" + type + "', stage=" + stage + ", process=" + process
                + ", typeList=" + typeList + "}";
    }
}
