/*
 * Carries an SMS code request reply as cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 获取短信验证码的结果
 */
public class GetSmsCodeEvent extends BaseEvent {

    public GetSmsCodeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
