/*
 * Record of one host's binding, holding its uid and the user and family it is bound to. With no
 * setters, its values come from JSON through Gson.
 */
package com.zenlavex.homemate.model.gateway.bindstatus;

import java.io.Serializable;

/**
 * 主机当前被谁（用户、家庭）绑定；都为空表示没有绑定
 */
public class HubBindStatus implements Serializable {
    private String uid;
    private String userId;
    private String familyId;

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getFamilyId() {
        return familyId;
    }
}
