/*
 * A security row for a family. isArm is the only field that can be changed here, while securityId
 * is read-only.
 */
package com.zenlavex.homemate.bo;

/**
 * 安防（security表）
 */
public class Security extends BaseBo {
    private String securityId;
    private String familyId;
    private String name;
    private int secType;
    private int isArm;

    public String getSecurityId() {
        return securityId;
    }

    public int getIsArm() {
        return isArm;
    }

    public void setIsArm(int isArm) {
        this.isArm = isArm;
    }
}
