/*
 * A write-only holder of a family's security binding. Each of its three string fields has a setter
 * and none has a getter, and the order is kept as a string.
 */
package com.zenlavex.homemate.bo;

/**
 * 安防绑定项
 */
public class SecurityModelItem implements java.io.Serializable {
    private String familyId;
    private String securityOrder;
    private String securityName;

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setSecurityOrder(String securityOrder) {
        this.securityOrder = securityOrder;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }
}
