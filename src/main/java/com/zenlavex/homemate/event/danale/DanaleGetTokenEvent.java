/*
 * Result of a token request, wrapping the token bean given to the constructor; the bean does not
 * change after creation and is null if the caller passed null.
 */
package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.danale.DanaleGetTokenBean;

/**
 * 大拿 token 获取的结果
 */
public class DanaleGetTokenEvent extends BaseEvent {

    private DanaleGetTokenBean tokenBean;

    public DanaleGetTokenEvent(int cmd, long serial, int result, DanaleGetTokenBean tokenBean) {
        super(cmd, serial, result);
        this.tokenBean = tokenBean;
    }

    public DanaleGetTokenBean getTokenBean() {
        return tokenBean;
    }
}
