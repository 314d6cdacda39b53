/*
 * One authorized unlock grant for a lock device, with the grantee's user id and phone and int
 * time, number and validity values. Every field except userId has a getter, and none has a setter.
 */
package com.zenlavex.homemate.bo;

/**
 * 门锁授权开锁记录
 */
public class AuthUnlockData extends BaseBo {
    private String authorizedUnlockId;
    private String deviceId;
    private String userId;
    private String phone;
    private int time;
    private int number;
    private int validity;

    public String getAuthorizedUnlockId() {
        return authorizedUnlockId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhone() {
        return phone;
    }

    public int getTime() {
        return time;
    }

    public int getNumber() {
        return number;
    }

    public int getValidity() {
        return validity;
    }
}
