/*
 * Gateway rename reply; uid comes first here but goes to BaseEvent after serial.
 */
package com.zenlavex.homemate.event;

/**
 * 修改主机名称的结果
 */
public class ModifyHomeNameEvent extends BaseEvent {

    public ModifyHomeNameEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
