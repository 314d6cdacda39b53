/*
 * A member's permission on one device, scene or room, named by dataId together with authorityType
 * and an isAuthorized flag, stored as fields only.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * 成员对设备/场景/房间的权限
 */
public class Authority extends BaseBo {
    private String authorityId;
    private String familyId;
    private String userId;
    private String dataId;
    private int authorityType;
    private int isAuthorized;
}
