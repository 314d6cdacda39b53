/*
 * Result of adding, modifying or deleting a remote binding, storing the RemoteBindEventAction that
 * tells which of the three it was beside uid.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 添加/修改/删除遥控器绑定的结果
 */
public class RemoteBindEvent extends BaseEvent {

    private RemoteBindEventAction action;

    public RemoteBindEvent(RemoteBindEventAction action, String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
        this.action = action;
    }

    public RemoteBindEventAction getAction() {
        return action;
    }
}
