/*
 * A member's room permission row holding a family, user and room with an isAuthorized flag, as
 * fields only.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * 成员的房间权限（authorityRoom表）
 */
public class AuthorityRoom extends BaseBo {
    private String familyId;
    private String userId;
    private String roomId;
    private int isAuthorized;
}
