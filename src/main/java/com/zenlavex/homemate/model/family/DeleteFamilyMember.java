/*
 * Command 94 removes a member from a family; the two-argument delete fills in the current family
 * id and forwards to the three-argument form.
 */
package com.zenlavex.homemate.model.family;

/**
 * 把成员移出家庭
 */
public class DeleteFamilyMember extends FamilyCommand {

    public DeleteFamilyMember() {
        super(94);
    }

    /**
     * 移出当前家庭
     */
    public void delete(String userName, String memberUserName) {
        delete(userName, memberUserName, FamilyManager2.getCurrentFamilyId());
    }

    public void delete(String userName, String memberUserName, String familyId) {
        send(payload("userName", userName, "memberUserName", memberUserName, "familyId", familyId));
    }
}
