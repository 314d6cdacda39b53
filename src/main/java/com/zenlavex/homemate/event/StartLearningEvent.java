/*
 * Result of starting infrared learning; uid is passed on after serial.
 */
package com.zenlavex.homemate.event;

/**
 * 开始红外学习的结果
 */
public class StartLearningEvent extends BaseEvent {

    public StartLearningEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
