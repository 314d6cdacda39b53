/*
 * Carries an email code request reply as cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 获取邮箱验证码的结果
 */
public class GetEmailCodeEvent extends BaseEvent {

    public GetEmailCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
