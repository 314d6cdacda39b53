/*
 * Sends command 231 with a user, a target and a numeric level, scoped to the current family id
 * from FamilyManager2.
 */
package com.zenlavex.homemate.model.family;

/**
 * 设置家庭用户的权限等级
 */
public class SetFamilyAuthority extends FamilyCommand {

    public SetFamilyAuthority() {
        super(231);
    }

    public void set(String userName, String targetName, int level) {
        send(payload("userName", userName, "targetName", targetName, "level", level, "familyId", FamilyManager2.getCurrentFamilyId()));
    }
}
