/*
 * Sends command 312 with the hub uid and passes the answer's result code and its type, chargeState
 * and blueExtAddr fields to the subclass through onQueryResult; a missing field arrives as 0 or an
 * empty string.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONObject;

/**
 * 查询主机（MixPad）的蓝牙地址与音乐服务的计费状态
 */
public abstract class BlueAddressRequest extends CommandRequest {

    public BlueAddressRequest() {
        super(312);
    }

    public void query(String uid) {
        send(payload("uid", uid));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        JSONObject data = data(event);
        onQueryResult(event.getResult(), data.optInt("type"), data.optInt("chargeState"), data.optString("blueExtAddr"));
        return event;
    }

    /**
     * @param chargeState 1 已开通计费
     */
    public abstract void onQueryResult(int result, int type, int chargeState, String blueExtAddr);
}
