/*
 * Alarm mute reply that carries the uid and the status fields, nothing else.
 */
package com.zenlavex.homemate.event;

/**
 * 设置报警静音的结果
 */
public class AlarmMuteSetEvent extends BaseEvent {

    public AlarmMuteSetEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
