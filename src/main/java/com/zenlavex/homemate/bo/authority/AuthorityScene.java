/*
 * A member's scene permission row holding a family, user and sceneNo with an isAuthorized flag, as
 * fields only.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * 成员的场景权限（authorityScene表）
 */
public class AuthorityScene extends BaseBo {
    private String familyId;
    private String userId;
    private String sceneNo;
    private int isAuthorized;
}
