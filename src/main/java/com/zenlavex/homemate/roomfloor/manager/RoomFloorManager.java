/*
 * Reads a family's rooms from RoomDao and decides whether the default room, which holds devices
 * without a valid room, has to be shown. Both methods query the DAO layer on every call and keep
 * no cache, and the lazily created singleton holds no state.
 */
package com.zenlavex.homemate.roomfloor.manager;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭的楼层和房间
 */
public class RoomFloorManager {
    /**
     * Devices of these types are skipped by the default-room check, so they never make the default
     * room appear on their own.
     */
    private static final int[] HUB_TYPES = {114, 128};
    private static RoomFloorManager instance;

    private RoomFloorManager() {
    }

    public static synchronized RoomFloorManager getInstance() {
        if (instance == null) {
            instance = new RoomFloorManager();
        }
        return instance;
    }

    /**
     * @param floor 为null时返回家庭的所有房间
     * @return 新的列表，调用者可以修改
     */
    public List<Room> getRooms(Floor floor, String familyId) {
        // A fresh list is built on each call, so callers may sort or append without touching DAO
        // data; with a null floor every room is copied.
        List<Room> rooms = new ArrayList<Room>();
        List<Room> all = RoomDao.getInstance().getAllRooms(familyId);
        if (all != null) {
            for (Room room : all) {
                if (floor == null || StringUtil2.isEqual(floor.getFloorId(), room.getFloorId())) {
                    rooms.add(room);
                }
            }
        }
        return rooms;
    }

    /**
     * 有设备不属于任何房间时显示默认房间
     */
    public boolean isDefaultRoomShown(String familyId) {
        List<String> roomIds = RoomDao.getInstance().getRoomIdsByFamilyId(familyId);
        List<Device> devices = DeviceManager.getInstance().getDevicesByFamilyId(familyId);
        if (devices == null) {
            return false;
        }
        for (Device device : devices) {
            if (isHub(device)) {
                continue;
            }
            String roomId = device.getRoomId();
            // A non-hub device counts as roomless when its room id is empty or not among the
            // family's rooms; if the id list is null, any non-hub device does.
            if (TextUtils.isEmpty(roomId) || roomIds == null || !roomIds.contains(roomId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHub(Device device) {
        for (int type : HUB_TYPES) {
            if (device.getDeviceType() == type) {
                return true;
            }
        }
        return false;
    }
}
