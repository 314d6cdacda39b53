/*
 * Wraps a pushed InfoPushMsg as a BaseEvent with no uid.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * 服务器推送的信息
 */
public class InfoPushEvent extends BaseEvent {

    private InfoPushMsg infoPushMsg;

    public InfoPushEvent(InfoPushMsg infoPushMsg) {
        // cmd is fixed at 82 with serial 0 and result 0, whatever the message holds.
        super(82, 0L, 0);
        this.infoPushMsg = infoPushMsg;
    }

    public InfoPushMsg getInfoPushMsg() {
        return infoPushMsg;
    }
}
