/*
 * Factory reset result event with only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 恢复出厂设置的结果
 */
public class ResetEvent extends BaseEvent {

    public ResetEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
