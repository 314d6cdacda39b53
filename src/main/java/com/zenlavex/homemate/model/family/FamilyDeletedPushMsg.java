/*
 * Push message that names a deleted family in delFamilyId; toString appends that id to the
 * InfoPushMsg string.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * 家庭被删除的推送
 */
public class FamilyDeletedPushMsg extends InfoPushMsg {
    private String delFamilyId;

    public String getDelFamilyId() {
        return delFamilyId;
    }

    public void setDelFamilyId(String delFamilyId) {
        this.delFamilyId = delFamilyId;
    }

    @Override
    public String toString() {
        return super.toString() + "{delFamilyId='" + delFamilyId + "'}";
    }
}
