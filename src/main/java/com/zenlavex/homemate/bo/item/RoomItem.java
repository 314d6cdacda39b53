/*
 * Pairs a room with its floor name and a multi-floor flag. All three are fixed in the constructor
 * and read through getters, and the Room reference is stored as passed, not copied.
 */
package com.zenlavex.homemate.bo.item;

import com.zenlavex.homemate.bo.Room;

/**
 * 房间及其所在楼层
 */
public class RoomItem implements java.io.Serializable {
    private Room room;
    private String floorName;
    private boolean multiFloors;

    public Room getRoom() {
        return room;
    }

    public String getFloorName() {
        return floorName;
    }

    public boolean isMultiFloors() {
        return multiFloors;
    }

    public RoomItem(Room room, String floorName, boolean multiFloors) {
        this.room = room;
        this.floorName = floorName;
        this.multiFloors = multiFloors;
    }
}
