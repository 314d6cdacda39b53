/*
 * Sends command 295 to ask for a target user's authority. It always uses the current family id
 * from FamilyManager2 rather than one supplied by the caller.
 */
package com.zenlavex.homemate.model.family;

/**
 * 查询家庭用户的权限
 */
public class QueryFamilyAuthority extends FamilyCommand {

    public QueryFamilyAuthority() {
        super(295);
    }

    public void query(String userName, String targetName) {
        send(payload("userName", userName, "targetName", targetName, "familyId", FamilyManager2.getCurrentFamilyId()));
    }
}
