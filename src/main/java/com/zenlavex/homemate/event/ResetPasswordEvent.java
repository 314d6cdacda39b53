/*
 * Password reset result event carrying only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 重置密码的结果
 */
public class ResetPasswordEvent extends BaseEvent {

    public ResetPasswordEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
