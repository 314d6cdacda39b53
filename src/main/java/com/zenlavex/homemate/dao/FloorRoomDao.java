/*
 * Builds three display strings for a device: its floor name, its room label and its name. The
 * device is looked up by id when none is passed, then its room, that room's floor and the family's
 * floor count. A missing device or room returns early, and the remaining slots stay "".
 */
package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 设备所在的楼层、房间与设备名
 */
public class FloorRoomDao {

    /**
     * @return {楼层名, 显示的"楼层 房间"（只有一个楼层时只有房间名，没有房间时为""）, 设备名}
     */
    public static String[] getFloorRoomAndName(String deviceId, Device device) {
        if (device == null) {
            device = DeviceManager.getInstance().getDevice(deviceId);
        }
        String[] result = {"", "", ""};
        if (device == null) {
            return result;
        }
        result[2] = StringUtil2.nullToEmpty(device.getDeviceName());
        Room room = RoomDao.getInstance().getRoom(device.getRoomId());
        if (room == null) {
            return result;
        }
        // The floor is looked up directly by id, so a missing or deleted floor gives an empty
        // floor name instead of null.
        Floor floor = FloorManager.getInstance().findFirst("delFlag = 0 and floorId = ?",
                new String[]{StringUtil2.nullToEmpty(room.getFloorId())});
        String floorName = floor == null ? "" : StringUtil2.nullToEmpty(floor.getFloorName());
        List<Floor> floors = FloorManager.getInstance().getFloors(room.getFamilyId());
        result[0] = floorName;
        String roomName = StringUtil2.nullToEmpty(room.getRoomName());
        // With floors "1F" and "2F" and a room "Kitchen" on 1F, the label is "1F Kitchen". With
        // only one floor, or a floor with no name, it is just "Kitchen".
        result[1] = floors.size() > 1 && !floorName.isEmpty() ? floorName + " " + roomName : roomName;
        return result;
    }
}
