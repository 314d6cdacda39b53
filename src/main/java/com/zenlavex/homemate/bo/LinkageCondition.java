/*
 * One condition of a linkage: linkage and device, linkage type, status type, condition code,
 * value, key number and authorized id. Every field but the row id has a setter, and isEqualByLocal
 * compares two conditions by content rather than by id.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

/**
 * 联动条件（linkageCondition表）；linkageType 8 为语音语句条件，keyNo 1 表示由列表项生成
 */
public class LinkageCondition extends BaseBo {
    private String linkageConditionId;
    private String linkageId;
    private String deviceId;
    private int linkageType;
    private int statusType;
    private int condition;
    private int value;
    private int keyNo;
    /**
     * A String here, while DoorUserBind holds an int authorizedId.
     */
    private String authorizedId;

    public String getLinkageConditionId() {
        return linkageConditionId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public String getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(String authorizedId) {
        this.authorizedId = authorizedId;
    }

    /**
     * 除id外，决定条件含义的字段都相同时认为相等
     */
    public static boolean isEqualByLocal(LinkageCondition a, LinkageCondition b) {
        // Two nulls count as equal; one null and one non-null do not.
        if (a == null || b == null) {
            return a == b;
        }
        // Ignores linkageConditionId, linkageId, keyNo, uid and the times, so a list-generated
        // condition with keyNo 1 equals a hand-made one with the same device, types, condition and
        // value. authorizedId goes through StringUtil2.nullToEmpty on both sides before comparing.
        return StringUtil2.isEqual(a.deviceId, b.deviceId) && a.linkageType == b.linkageType
                && a.statusType == b.statusType && a.condition == b.condition && a.value == b.value
                && StringUtil2.isEqual(StringUtil2.nullToEmpty(a.authorizedId), StringUtil2.nullToEmpty(b.authorizedId));
    }
}
