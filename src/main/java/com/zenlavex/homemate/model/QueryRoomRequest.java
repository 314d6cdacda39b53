/*
 * Sends command 301 for the rooms of a floor, parses the reply's roomList, saves the rooms in one
 * batch and reports the floor with the number of rooms saved.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询楼层下的房间，结果存入本地
 */
public abstract class QueryRoomRequest extends CommandRequest {
    private String floorId;

    public QueryRoomRequest(Context context) {
        super(301);
    }

    public void query(String userId, String floorId) {
        // Kept for onQueryResult, which receives the floorId of the most recent query call.
        this.floorId = floorId;
        send(payload("userId", userId, "floorId", floorId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        List<Room> rooms = new ArrayList<>();
        JSONArray roomList = data(event).optJSONArray("roomList");
        if (event.isSuccess() && roomList != null) {
            for (int i = 0; i < roomList.length(); i++) {
                try {
                    Room room = EventDataParser.parseRoom(roomList.getJSONObject(i));
                    if (room != null) {
                        rooms.add(room);
                    }
                } catch (Exception e) {
                    AppLogger.roomLog().error(e);
                }
            }
            // Runs only on a successful reply with a roomList, even when no entry parsed;
            // otherwise rooms stays empty and the callback gets total 0.
            RoomDao.getInstance().saveAll(rooms);
        }
        AppLogger.roomLog().debug("query room result:" + event);
        onQueryResult(floorId, rooms.size());
        return event;
    }

    /**
     * @param total 返回的房间数
     */
    public abstract void onQueryResult(String floorId, int total);
}
