/*
 * Email code check reply with the status fields only and a null uid.
 */
package com.zenlavex.homemate.event;

/**
 * 校验邮箱验证码的结果
 */
public class CheckEmailCodeEvent extends BaseEvent {

    public CheckEmailCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
