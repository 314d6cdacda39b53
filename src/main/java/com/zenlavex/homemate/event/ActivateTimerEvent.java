/*
 * Reply to a timer activation that holds only the BaseEvent status fields.
 */
package com.zenlavex.homemate.event;

/**
 * 启用/停用定时的结果
 */
public class ActivateTimerEvent extends BaseEvent {

    public ActivateTimerEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
