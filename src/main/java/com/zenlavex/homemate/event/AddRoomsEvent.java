/*
 * Reply to adding several rooms at once, holding the room list with a null uid.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;
import java.util.List;

/**
 * 批量添加房间的结果
 */
public class AddRoomsEvent extends BaseEvent {

    private List<Room> rooms;

    public AddRoomsEvent(int cmd, long serial, int result, List<Room> rooms) {
        super(cmd, serial, result);
        this.rooms = rooms;
    }

    public List<Room> getRooms() {
        return rooms;
    }
}
