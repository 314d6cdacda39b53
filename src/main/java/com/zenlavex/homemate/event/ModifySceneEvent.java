/*
 * Scene modification reply; uid comes first here but goes to BaseEvent after serial.
 */
package com.zenlavex.homemate.event;

/**
 * 修改场景的结果
 */
public class ModifySceneEvent extends BaseEvent {

    public ModifySceneEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
