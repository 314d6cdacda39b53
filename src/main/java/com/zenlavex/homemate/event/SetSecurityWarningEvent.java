/*
 * Result event of setting security warning contacts. It holds the warning id, warning type and
 * updateTime together with three untyped member lists for added, modified and deleted members, all
 * fixed at construction with no setters.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * 设置安防报警联系人的结果
 */
public class SetSecurityWarningEvent extends BaseEvent {

    private String secWarnindId;
    private int warningType;
    private long updateTime;
    /**
     * The three member lists are raw Lists with no declared element type, so readers must cast
     * each item; any of them is null if the caller passed null.
     */
    private List warningMemberAddList;
    private List warningMemberModifyList;
    private List warningMemberDeleteList;

    public SetSecurityWarningEvent(int cmd, long serial, int result, String secWarnindId, int warningType, long updateTime, List warningMemberAddList, List warningMemberModifyList, List warningMemberDeleteList) {
        super(cmd, serial, result);
        this.secWarnindId = secWarnindId;
        this.warningType = warningType;
        this.updateTime = updateTime;
        this.warningMemberAddList = warningMemberAddList;
        this.warningMemberModifyList = warningMemberModifyList;
        this.warningMemberDeleteList = warningMemberDeleteList;
    }

    public String getSecWarnindId() {
        return secWarnindId;
    }

    public int getWarningType() {
        return warningType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List getWarningMemberAddList() {
        return warningMemberAddList;
    }

    public List getWarningMemberModifyList() {
        return warningMemberModifyList;
    }

    public List getWarningMemberDeleteList() {
        return warningMemberDeleteList;
    }
}
