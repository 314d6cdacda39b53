/*
 * Wraps a device with its room and floor names for one list row. getFloorRoomName builds the label
 * that is shown from those names and the multiFloors flag.
 */
package com.zenlavex.homemate.bo.item;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 设备列表的一项；itemType 0 设备，1 同类分隔，2 不同类分隔
 */
public class DeviceItem implements java.io.Serializable {
    private Device device;
    private String roomName;
    private String floorName;
    private boolean multiFloors;
    private int itemType;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setMultiFloors(boolean multiFloors) {
        this.multiFloors = multiFloors;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * 有多个楼层时显示"楼层 房间"，否则只显示房间
     */
    public String getFloorRoomName() {
        // A null room name becomes an empty string, so the label never contains the text null.
        String room = roomName == null ? "" : roomName;
        // For example, with floor F1 and room Kitchen, multiFloors true gives "F1 Kitchen" and
        // false gives "Kitchen"; an empty floor also gives "Kitchen".
        return multiFloors && !StringUtil2.isEmpty(floorName) ? floorName + " " + room : room;
    }
}
