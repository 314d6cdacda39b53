/*
 * Carries a brightness fade time setting reply as cmd, serial, uid and result.
 */
package com.zenlavex.homemate.event;

/**
 * 亮度渐变时间设置的结果
 */
public class LevelDelayTimeEvent extends BaseEvent {

    public LevelDelayTimeEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
