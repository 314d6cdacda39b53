/*
 * Security state change report built without a uid. It keeps familyId, a hub count and an
 * ArrayList of offline entries as passed.
 */
package com.zenlavex.homemate.event;

import java.util.ArrayList;

/**
 * 安防状态变化的上报
 */
public class NewSecurityEvent extends BaseEvent {

    private String familyId;
    private int hubCount;
    private ArrayList<String> offLineList;

    /**
     * familyId sits between serial and result in the arguments but is kept here rather than sent
     * to BaseEvent.
     */
    public NewSecurityEvent(int cmd, long serial, String familyId, int result, int hubCount, ArrayList<String> offLineList) {
        super(cmd, serial, result);
        this.familyId = familyId;
        this.hubCount = hubCount;
        this.offLineList = offLineList;
    }

    public String getFamilyId() {
        return familyId;
    }

    public int getHubCount() {
        return hubCount;
    }

    public ArrayList<String> getOffLineList() {
        return offLineList;
    }
}
