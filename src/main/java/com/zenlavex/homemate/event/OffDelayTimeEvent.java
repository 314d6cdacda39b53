/*
 * Carries a delayed off setting reply as cmd, serial, uid and result.
 */
package com.zenlavex.homemate.event;

/**
 * 延时关闭设置的结果
 */
public class OffDelayTimeEvent extends BaseEvent {

    public OffDelayTimeEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
