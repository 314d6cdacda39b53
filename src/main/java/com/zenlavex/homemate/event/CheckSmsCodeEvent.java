/*
 * SMS code check reply with the status fields only and a null uid.
 */
package com.zenlavex.homemate.event;

/**
 * 校验短信验证码的结果
 */
public class CheckSmsCodeEvent extends BaseEvent {

    public CheckSmsCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
