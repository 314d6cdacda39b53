/*
 * A push-setting row keyed by family and device. Callers can read the switch only through
 * getIsPush, where 0 means push is on.
 */
package com.zenlavex.homemate.bo;

/**
 * 消息推送设置（messagePush表）；type 11 家庭能耗推送，12 设备推送；isPush 0 推送，1 不推送
 */
public class MessagePush extends BaseBo {
    private String messagePushId;
    private String familyId;
    private String deviceId;
    private int type;
    private int isPush;

    public int getIsPush() {
        return isPush;
    }
}
