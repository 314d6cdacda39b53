/*
 * Binds one door-lock user to a family member by device, extAddr, userId, uniqueId, int
 * authorizedId, modifiedRecord and name. authorizedId is the only settable field; LinkageCondition
 * keeps its authorizedId as a String, so comparing the two needs a conversion.
 */
package com.zenlavex.homemate.bo;

/**
 * 门锁用户与家庭成员的绑定（doorUserBind表）
 */
public class DoorUserBind extends BaseBo {
    private String doorUserBindId;
    private String deviceId;
    private String extAddr;
    private String userId;
    private String uniqueId;
    private int authorizedId;
    private int modifiedRecord;
    private String name;

    public String getExtAddr() {
        return extAddr;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getModifiedRecord() {
        return modifiedRecord;
    }

    public String getName() {
        return name;
    }
}
