/*
 * Carries a controller sort reply by passing cmd, serial, uid and result straight to BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * 控制器排序的结果
 */
public class ControllerSortEvent extends BaseEvent {

    public ControllerSortEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
