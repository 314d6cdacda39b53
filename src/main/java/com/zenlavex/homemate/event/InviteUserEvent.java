/*
 * Carries a user invitation reply as cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 邀请用户的结果
 */
public class InviteUserEvent extends BaseEvent {

    public InviteUserEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
