/*
 * A messageLast row holding a device's latest message text, its read state and a long time value,
 * with no methods.
 */
package com.zenlavex.homemate.bo;

/**
 * 每个设备最近一条消息（messageLast表）
 */
public class MessageLast extends BaseBo {
    private String messageLastId;
    private String userId;
    private String familyId;
    private String deviceId;
    private String text;
    private int type;
    private int readType;
    private long time;
}
