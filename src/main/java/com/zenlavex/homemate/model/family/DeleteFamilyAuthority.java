/*
 * Command 307 removes targetName's permissions. The family id is always the current one at send
 * time, not a parameter.
 */
package com.zenlavex.homemate.model.family;

/**
 * 删除家庭用户的权限
 */
public class DeleteFamilyAuthority extends FamilyCommand {

    public DeleteFamilyAuthority() {
        super(307);
    }

    public void delete(String userName, String targetName) {
        send(payload("userName", userName, "targetName", targetName, "familyId", FamilyManager2.getCurrentFamilyId()));
    }
}
