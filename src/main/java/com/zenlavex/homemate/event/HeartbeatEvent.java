/*
 * Heartbeat reply; uid comes last here but goes to BaseEvent after serial.
 */
package com.zenlavex.homemate.event;

/**
 * 心跳的结果
 */
public class HeartbeatEvent extends BaseEvent {

    public HeartbeatEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }
}
