package com.zenlavex.homemate.model.family;

/**
 * 把成员移出当前家庭
 */
public class DeleteFamilyMember extends FamilyCommand {

    public DeleteFamilyMember() {
        super(94);
    }

    public void delete(String userName, String memberUserName) {
        send(payload("userName", userName, "memberUserName", memberUserName, "familyId", FamilyManager2.getCurrentFamilyId()));
    }
}
