/*
 * Reply that carries the uid and the status fields only, with no extra data.
 */
package com.zenlavex.homemate.event;

/**
 * 解除报警的结果
 */
public class ClearArmEvent extends BaseEvent {

    public ClearArmEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
