/*
 * Logout reply; uid comes first here but goes to BaseEvent after serial.
 */
package com.zenlavex.homemate.event;

/**
 * 退出登录的结果
 */
public class LogoutEvent extends BaseEvent {

    public LogoutEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
