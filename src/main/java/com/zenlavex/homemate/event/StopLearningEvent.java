/*
 * Result of stopping infrared learning; uid is passed on after serial.
 */
package com.zenlavex.homemate.event;

/**
 * 停止红外学习的结果
 */
public class StopLearningEvent extends BaseEvent {

    public StopLearningEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
