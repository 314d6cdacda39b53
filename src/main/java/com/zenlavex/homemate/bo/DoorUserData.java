/*
 * One door lock user: device, name, authorized id and type, without accessors.
 */
package com.zenlavex.homemate.bo;

/**
 * 门锁用户（doorUser表）
 */
public class DoorUserData extends BaseBo {
    private String doorUserId;
    private String deviceId;
    private String name;
    private int authorizedId;
    private int type;
}
