/*
 * Data synchronization result holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 同步数据的结果
 */
public class SyscnDataEvent extends BaseEvent {

    public SyscnDataEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
