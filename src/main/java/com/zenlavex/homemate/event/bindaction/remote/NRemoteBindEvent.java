/*
 * Result of the newer remote binding commands, built from an existing BaseEvent; each of the three
 * constructors fills a different set of fields, and the rest stay null.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 新版遥控器绑定的结果：添加、修改（附带被替换的绑定 id）或删除
 */
public class NRemoteBindEvent extends BaseEvent {

    private RemoteBind remoteBind;
    private String deleteRemoteBindId;
    private String remoteBindId;

    public NRemoteBindEvent(BaseEvent event, RemoteBind remoteBind) {
        super(event);
        this.remoteBind = remoteBind;
    }

    /**
     * Sets the binding and deleteRemoteBindId together; the other two constructors leave
     * deleteRemoteBindId null.
     */
    public NRemoteBindEvent(BaseEvent event, RemoteBind remoteBind, String deleteRemoteBindId) {
        super(event);
        this.remoteBind = remoteBind;
        this.deleteRemoteBindId = deleteRemoteBindId;
    }

    /**
     * Holds only remoteBindId and leaves remoteBind null, so callers must check which getter has
     * data.
     */
    public NRemoteBindEvent(BaseEvent event, String remoteBindId) {
        super(event);
        this.remoteBindId = remoteBindId;
    }

    public RemoteBind getRemoteBind() {
        return remoteBind;
    }

    public String getDeleteRemoteBindId() {
        return deleteRemoteBindId;
    }

    public String getRemoteBindId() {
        return remoteBindId;
    }
}
