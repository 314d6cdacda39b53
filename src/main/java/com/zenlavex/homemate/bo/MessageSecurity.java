/*
 * A family's security message with its text, read state and time, stored as fields only with no
 * accessors.
 */
package com.zenlavex.homemate.bo;

/**
 * 安防消息（messageSecurity表）
 */
public class MessageSecurity extends BaseBo {
    private String messageSecurityId;
    private String familyId;
    private String deviceId;
    private String text;
    private int readType;
    private long time;
}
