/*
 * Alarm level reply that carries the uid and the BaseEvent status fields only.
 */
package com.zenlavex.homemate.event;

/**
 * 设置报警等级的结果
 */
public class AlarmLevelSetEvent extends BaseEvent {

    public AlarmLevelSetEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
