/*
 * Sends command 270 to add several rooms to a floor at once, with the room beans turned into a
 * JSON array by toJson. The answer is normalized into an AddRoomsEvent: for a successful answer,
 * the rooms array is parsed with Gson, the rooms are saved locally and the room view is refreshed.
 * The subclass's onEvent then sees the event before it is returned to the listener.
 */
package com.zenlavex.homemate.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;

import org.json.JSONArray;

import java.util.List;

/**
 * 批量添加房间，结果为 AddRoomsEvent，成功的房间已存入本地
 */
public abstract class EventListener extends CommandRequest {

    public EventListener() {
        super(270);
    }

    public void addRooms(String userName, String floorId, List<Room> rooms) {
        send(payload("userName", userName, "floorId", floorId, "rooms", toJson(rooms)));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        AddRoomsEvent roomsEvent;
        if (event instanceof AddRoomsEvent) {
            roomsEvent = (AddRoomsEvent) event;
        } else {
            List<Room> rooms = null;
            JSONArray array = data(event).optJSONArray("rooms");
            // Rooms are parsed only for a successful answer; a malformed array is logged and
            // leaves rooms null, so nothing is saved, but onEvent still runs.
            if (event.isSuccess() && array != null) {
                try {
                    rooms = new Gson().fromJson(array.toString(), new TypeToken<List<Room>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    AppLogger.roomLog().error(e);
                }
            }
            roomsEvent = new AddRoomsEvent(event.getCmd(), event.getSerial(), event.getResult(), rooms);
            roomsEvent.setPayloadJson(event.getPayloadJson());
        }
        if (roomsEvent.isSuccess() && roomsEvent.getRooms() != null) {
            RoomDao.getInstance().saveAll(roomsEvent.getRooms());
            ViewEvent.postViewEvent("room");
        }
        onEvent(roomsEvent);
        return roomsEvent;
    }

    public abstract void onEvent(BaseEvent event);
}
