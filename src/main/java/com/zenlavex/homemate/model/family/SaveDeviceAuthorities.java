/*
 * Sends command 237 with a user, a target and an authority list for the current family from
 * FamilyManager2. ModifyAuthorityModel and UpdateAuthorityStatus use the same command number with
 * their own payload keys.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.authority.Authority;

import java.util.List;

/**
 * 保存家庭用户的设备权限列表
 */
public class SaveDeviceAuthorities extends FamilyCommand {

    public SaveDeviceAuthorities() {
        super(237);
    }

    public void save(String userName, String targetName, List<Authority> authorities) {
        send(payload("userName", userName, "targetName", targetName, "familyId", FamilyManager2.getCurrentFamilyId(),
                "authorityList", toJson(authorities)));
    }
}
