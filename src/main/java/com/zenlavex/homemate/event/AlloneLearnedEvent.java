/*
 * Learning-complete report with the status fields only and a null uid.
 */
package com.zenlavex.homemate.event;

/**
 * 小方学习完成的上报
 */
public class AlloneLearnedEvent extends BaseEvent {

    public AlloneLearnedEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
