/*
 * Firmware version reply with no uid that stores the given JSONObject through the inherited
 * setPayloadJson.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

/**
 * 查询固件版本的结果，版本信息在 payloadJson 中
 */
public class QueryFrimwareVersionEvent extends BaseEvent {

    public QueryFrimwareVersionEvent(int cmd, long serial, int result, JSONObject payloadJson) {
        super(cmd, serial, result);
        setPayloadJson(payloadJson);
    }
}
