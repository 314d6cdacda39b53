/*
 * Controller on/off reply that carries the uid and the status fields only.
 */
package com.zenlavex.homemate.event;

/**
 * 控制器开关的结果
 */
public class ControllerOnOffEvent extends BaseEvent {

    public ControllerOnOffEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
