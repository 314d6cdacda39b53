/*
 * Keeps the raw reply as the payload JSON. BaseEvent marks that field transient, so it is lost
 * when the event is serialized.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

/**
 * 同时添加楼层和房间的结果，楼层与房间在 payloadJson 中
 */
public class AddFloorAndRoomEvent extends BaseEvent {

    public AddFloorAndRoomEvent(int cmd, long serial, int result, JSONObject payloadJson) {
        super(cmd, serial, result);
        setPayloadJson(payloadJson);
    }
}
