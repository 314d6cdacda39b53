/*
 * Builds room names for display and selects a family's devices by room, type and hub status. Names
 * come from RoomDao, and the user_room_default string is substituted when a room id is empty or
 * unknown or the name is blank. getDisplayName adds a floor name prefix when the family has more
 * than one floor. filterDevices is the core filter: it scans every device of the family from
 * DeviceManager, and the other device methods either build its arguments or sort its result by the
 * family's room order.
 */
package com.zenlavex.homemate.roomfloor.util;

import android.text.TextUtils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.FloorManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间名称和按房间筛选设备
 */
public class RoomNameUtil {
    /**
     * 主机的设备类型
     */
    private static final int[] HUB_TYPES = {114, 128};

    private RoomNameUtil() {
    }

    /**
     * 默认房间（没有房间的设备所在的房间）的名称
     */
    private static String defaultRoomName() {
        return ViHomeApplication.getAppContext().getString(R.string.user_room_default);
    }

    /**
     * True only with two or more floors; a null list or a one-element list gives false.
     */
    public static boolean hasMultipleFloors(String familyId) {
        List<Floor> floors = FloorManager.getInstance().getFloors(familyId);
        return floors != null && floors.size() > 1;
    }

    /**
     * @return 房间名称，没有房间时为默认房间
     */
    public static String getRoomName(String roomId, String familyId) {
        // An empty room id skips the DAO lookup; an unknown room or one with a blank name yields
        // the default room name.
        Room room = TextUtils.isEmpty(roomId) ? null : RoomDao.getInstance().getRoom(roomId);
        return room == null || TextUtils.isEmpty(room.getRoomName()) ? defaultRoomName() : room.getRoomName();
    }

    /**
     * 编辑房间时显示的名称：有名称用名称，否则按房间id查询
     */
    public static String getRoomName(String familyId, String roomId, String roomName) {
        // The argument order here is familyId, roomId, roomName, unlike the overload above, which
        // takes roomId and then familyId.
        return TextUtils.isEmpty(roomName) ? getRoomName(roomId, familyId) : roomName;
    }

    /**
     * 首页显示的房间名称，多楼层时加上楼层名区分同名房间
     */
    public static String getDisplayName(String familyId, String roomId, String roomName) {
        String name = getRoomName(familyId, roomId, roomName);
        if (hasMultipleFloors(familyId)) {
            // The floor is found through the stored room's floorId, so the passed roomName plays
            // no part and an empty or unknown roomId gets no prefix; e.g. floor 1F and room
            // Kitchen give "1F Kitchen".
            String floorName = getFloorName(roomId, familyId);
            if (!TextUtils.isEmpty(floorName)) {
                name = floorName + " " + name;
            }
        }
        return name;
    }

    /**
     * 多楼层时为"楼层 房间"，否则为房间名称
     */
    public static String getFloorRoomName(String roomId, String familyId) {
        return getDisplayName(familyId, roomId, null);
    }

    private static String getFloorName(String roomId, String familyId) {
        Room room = TextUtils.isEmpty(roomId) ? null : RoomDao.getInstance().getRoom(roomId);
        List<Floor> floors = FloorManager.getInstance().getFloors(familyId);
        if (room != null && floors != null) {
            for (Floor floor : floors) {
                if (StringUtil2.isEqual(floor.getFloorId(), room.getFloorId())) {
                    return floor.getFloorName();
                }
            }
        }
        return null;
    }

    /**
     * @return roomId -> 房间名称
     */
    public static Map<String, String> getRoomNames(List<Device> devices) {
        Map<String, String> names = new HashMap<String, String>();
        if (devices != null) {
            for (Device device : devices) {
                String roomId = device.getRoomId();
                // Each room id is queried once even when many devices share it; ids of rooms
                // missing from RoomDao are left out of the map.
                if (!TextUtils.isEmpty(roomId) && !names.containsKey(roomId)) {
                    Room room = RoomDao.getInstance().getRoom(roomId);
                    if (room != null) {
                        // The stored name may be empty; the three-argument getRoomName below turns
                        // that into the given default.
                        names.put(roomId, room.getRoomName());
                    }
                }
            }
        }
        return names;
    }

    public static Map<String, String> getRoomNameMap(List<Device> devices) {
        return getRoomNames(devices);
    }

    /**
     * @param defaultRoomName 房间不存在时的名称
     */
    public static String getRoomName(String defaultRoomName, String roomId, Map<String, String> roomNames) {
        // A null map, a null id, a missing entry or an empty name all give defaultRoomName.
        String name = roomNames == null || roomId == null ? null : roomNames.get(roomId);
        return TextUtils.isEmpty(name) ? defaultRoomName : name;
    }

    /**
     * 按房间排序（房间在家庭中的顺序，默认房间在最后），同一房间内保持原顺序
     */
    public static List<Device> sortDevices(List<Device> devices) {
        return sortDevices(devices, FamilyManager2.getCurrentFamilyId());
    }

    private static List<Device> sortDevices(List<Device> devices, String familyId) {
        if (devices == null || devices.isEmpty()) {
            // Null or empty input is returned as is, as the same reference; otherwise the result
            // is a new sorted copy.
            return devices;
        }
        final List<String> roomOrder = new ArrayList<String>();
        List<Room> rooms = RoomDao.getInstance().getAllRooms(familyId);
        if (rooms != null) {
            for (Room room : rooms) {
                roomOrder.add(room.getRoomId());
            }
        }
        List<Device> sorted = new ArrayList<Device>(devices);
        Collections.sort(sorted, new Comparator<Device>() {
            @Override
            public int compare(Device a, Device b) {
                return order(a) - order(b);
            }

            private int order(Device device) {
                int index = roomOrder.indexOf(device.getRoomId());
                // Devices whose room id is not in the family's list sort after all listed rooms;
                // Collections.sort is stable, so each group keeps its input order.
                return index < 0 ? Integer.MAX_VALUE : index;
            }
        });
        return sorted;
    }

    /**
     * 查询一个房间的设备
     */
    public static List<Device> filterDevices(String familyId, String roomId, String deviceTypeSql,
                                             List<Integer> excludedTypes, boolean withHub, boolean sortByRoom) {
        // The single room id, even a null one, becomes a one-element list, so only devices with
        // exactly that room id pass; excluded room ids are not applied.
        List<String> roomIds = new ArrayList<String>();
        roomIds.add(roomId);
        return filterDevices(familyId, roomIds, deviceTypeSql, null, excludedTypes, withHub, sortByRoom);
    }

    /**
     * 查询多个房间里的设备
     *
     * @param roomIds         要查询的房间
     * @param deviceTypeSql   设备类型，如 '1','2'，null表示不限
     * @param excludedRoomIds 这些房间的设备不要
     * @param excludedTypes   这些类型的设备不要
     * @param withHub         是否包含主机
     * @param sortByRoom      是否按房间排序
     */
    public static List<Device> filterDevices(String familyId, List<String> roomIds, String deviceTypeSql,
                                             List<String> excludedRoomIds, List<Integer> excludedTypes,
                                             boolean withHub, boolean sortByRoom) {
        List<String> types = null;
        // The quoted list is parsed by hand, e.g. "'1', '2'" becomes ["1", "2"], and each entry is
        // compared with the device type as a decimal string.
        if (!TextUtils.isEmpty(deviceTypeSql)) {
            types = new ArrayList<String>();
            for (String type : deviceTypeSql.split(",")) {
                types.add(type.replace("'", "").trim());
            }
        }
        List<Device> result = new ArrayList<Device>();
        List<Device> devices = DeviceManager.getInstance().getDevicesByFamilyId(familyId);
        if (devices != null) {
            for (Device device : devices) {
                String roomId = device.getRoomId();
                // A device is dropped if any check hits; a null roomIds, excludedRoomIds,
                // excludedTypes or type list turns that check off, so a null roomIds places no
                // room restriction.
                if ((roomIds != null && !roomIds.contains(roomId))
                        || (excludedRoomIds != null && excludedRoomIds.contains(roomId))
                        || (excludedTypes != null && excludedTypes.contains(device.getDeviceType()))
                        || (types != null && !types.contains(String.valueOf(device.getDeviceType())))
                        || (!withHub && isHub(device))) {
                    continue;
                }
                result.add(device);
            }
        }
        return sortByRoom ? sortDevices(result, familyId) : result;
    }

    /**
     * 与 filterDevices 相同，房间以房间对象给出
     */
    public static List<Device> selectDevices(String familyId, List<Room> rooms, String deviceTypeSql,
                                             List<String> excludedRoomIds, List<Integer> excludedTypes,
                                             boolean withHub, boolean sortByRoom) {
        List<String> roomIds = new ArrayList<String>();
        // A null rooms list gives an empty but non-null id list, which filterDevices treats as no
        // room matching, so the result is empty rather than every device.
        if (rooms != null) {
            for (Room room : rooms) {
                roomIds.add(room.getRoomId());
            }
        }
        return filterDevices(familyId, roomIds, deviceTypeSql, excludedRoomIds, excludedTypes, withHub, sortByRoom);
    }

    /**
     * RoomFloorManager repeats these two types in its own HUB_TYPES, so hub handling there and
     * here agrees only while both lists match.
     */
    private static boolean isHub(Device device) {
        for (int type : HUB_TYPES) {
            if (device.getDeviceType() == type) {
                return true;
            }
        }
        return false;
    }
}
