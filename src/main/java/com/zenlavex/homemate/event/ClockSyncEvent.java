/*
 * Clock sync reply; this constructor takes uid after result.
 */
package com.zenlavex.homemate.event;

/**
 * 时钟同步的结果
 */
public class ClockSyncEvent extends BaseEvent {

    public ClockSyncEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }
}
