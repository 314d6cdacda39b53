/*
 * A per-member notification authorization row linking a family, a device and a user. Only userId
 * and isAuthorized can be read through getters.
 */
package com.zenlavex.homemate.bo;

/**
 * 家庭成员的通知授权（notificationAuth表）
 */
public class NotificationAuth extends BaseBo {
    private String notificationAuthId;
    private String familyId;
    private String deviceId;
    private String userId;
    private int isAuthorized;

    public String getUserId() {
        return userId;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }
}
