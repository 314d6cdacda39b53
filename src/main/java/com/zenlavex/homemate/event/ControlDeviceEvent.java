/*
 * Device control reply; this constructor takes uid first.
 */
package com.zenlavex.homemate.event;

/**
 * 控制设备的结果
 */
public class ControlDeviceEvent extends BaseEvent {

    public ControlDeviceEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
