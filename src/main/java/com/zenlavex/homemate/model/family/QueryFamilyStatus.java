/*
 * Sends command 305 with a user name and family id, and the reply goes to the base handler without
 * conversion.
 */
package com.zenlavex.homemate.model.family;

/**
 * 查询家庭状态（在线、数据版本）
 */
public class QueryFamilyStatus extends FamilyCommand {

    public QueryFamilyStatus() {
        super(305);
    }

    public void query(String userName, String familyId) {
        send(payload("userName", userName, "familyId", familyId));
    }
}
