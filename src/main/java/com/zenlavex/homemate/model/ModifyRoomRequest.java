/*
 * Sends command 10 with the Room bean serialized field by field as the parameters. The answer is
 * normalized into a ModifyRoomEvent with a Room parsed from a successful payload; that room is
 * saved locally and the room view is refreshed. The serial and result code are always reported
 * through onModifyResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.event.ViewEvent;


/**
 * 修改房间（名称、楼层、类型、图片），成功时更新本地房间
 */
public abstract class ModifyRoomRequest extends CommandRequest {

    public ModifyRoomRequest(Context context) {
        super(10);
    }

    public void modify(Room room) {
        Object json = toJson(room);
        // If the room is null or does not serialize to a JSON object, an empty parameter object is
        // sent instead.
        send(json instanceof org.json.JSONObject ? (org.json.JSONObject) json : payload());
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        ModifyRoomEvent roomEvent;
        if (event instanceof ModifyRoomEvent) {
            roomEvent = (ModifyRoomEvent) event;
        } else {
            Room room = null;
            if (event.isSuccess()) {
                try {
                    room = EventDataParser.parseRoom(data(event));
                } catch (Exception e) {
                    AppLogger.roomLog().error(e);
                }
            }
            roomEvent = new ModifyRoomEvent(event.getCmd(), event.getSerial(), event.getResult(), room);
            roomEvent.setPayloadJson(event.getPayloadJson());
        }
        // A failed answer or an unparseable payload leaves the room null, so nothing is saved, but
        // onModifyResult still runs.
        if (roomEvent.isSuccess() && roomEvent.getRoom() != null) {
            RoomDao.getInstance().save(roomEvent.getRoom());
            ViewEvent.postViewEvent("room");
        }
        AppLogger.roomLog().debug("modify room result:" + roomEvent);
        onModifyResult(roomEvent.getSerial(), roomEvent.getResult());
        return roomEvent;
    }

    /**
     * @param taskResult 请求的序列号
     */
    public abstract void onModifyResult(long taskResult, int result);
}
