/*
 * A member's device permission, whose public fields are read and written directly with no
 * accessors.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * 成员的设备权限（authorityDevice表）；isAuthorized 1 表示已授权
 */
public class AuthorityDevice extends BaseBo {
    public String familyId;
    public String userId;
    public String deviceId;
    public int isAuthorized;
}
