/*
 * Sends an add-room command (code 8) built from the user, family, floor and position. On a reply
 * it turns the reply into an AddRoomEvent, saves the new room locally when the add succeeded, and
 * reports to the subclass through onAddResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;


/**
 * 添加房间请求，成功时房间存入本地
 */
public abstract class AddRoomRequest extends CommandRequest {

    public AddRoomRequest(Context context) {
        super(8);
    }

    /**
     * @param roomSerial 房间位置
     */
    public void add(String userId, String familyId, String floorId, int roomSerial) {
        // payload receives alternating keys and values; sequence carries the room position.
        send(payload("userId", userId, "familyId", familyId, "floorId", floorId, "sequence", roomSerial));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        AddRoomEvent roomEvent;
        // A reply already parsed into an AddRoomEvent is used directly; otherwise one is built
        // from the generic event.
        if (event instanceof AddRoomEvent) {
            roomEvent = (AddRoomEvent) event;
        } else {
            Room room = null;
            if (event.isSuccess()) {
                try {
                    // Parsed only on success; a parse error is logged and leaves room null, which
                    // still yields an event carrying the server's result.
                    room = EventDataParser.parseRoom(data(event));
                } catch (Exception e) {
                    AppLogger.roomLog().error(e);
                }
            }
            roomEvent = new AddRoomEvent(event.getCmd(), event.getSerial(), event.getResult(), room);
            // The payload JSON is copied so consumers of the new event still see the raw reply.
            roomEvent.setPayloadJson(event.getPayloadJson());
        }
        Room room = roomEvent.getRoom();
        // Saving and the "room" view update happen only when the result is success and a room was
        // also parsed.
        if (roomEvent.isSuccess() && room != null) {
            RoomDao.getInstance().save(room);
            ViewEvent.postViewEvent("room");
        }
        AppLogger.roomLog().debug("add room result:" + roomEvent);
        // Called for every reply, so implementations must handle a null room on failure.
        onAddResult(room, roomEvent.getResult());
        return roomEvent;
    }

    public abstract void onAddResult(Room room, int result);
}
