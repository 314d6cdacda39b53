/*
 * A query result pairing a family, user and device with a notification type and a push flag,
 * stored as fields only.
 */
package com.zenlavex.homemate.bo;

/**
 * 通知设置查询结果
 */
public class QueryNotificationData implements java.io.Serializable {
    private String familyId;
    private String userId;
    private String deviceId;
    private int type;
    private int isPush;
}
