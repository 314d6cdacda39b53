/*
 * Device deletion reply; uid comes first here but is handed to BaseEvent after serial.
 */
package com.zenlavex.homemate.event;

/**
 * 删除设备的结果
 */
public class DeleteDeviceEvent extends BaseEvent {

    public DeleteDeviceEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
