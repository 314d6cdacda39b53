/*
 * Orders and decorates a family's devices for MixPad list screens. getDeviceCategory maps each
 * device type to a category from 0 to 16, and sortByCategory buckets devices by it and joins the
 * buckets in ascending order. The build methods turn a device list into DeviceItem rows with room
 * and floor names, two of them inserting divider rows between neighbours. needsUpgrade compares
 * the cached gateway's version suffix with VERSION. Nothing here keeps state; data comes from the
 * GatewayCache and DeviceManager singletons.
 */
package com.zenlavex.homemate.device.mixpad;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ScreenUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixPadDeviceUtils {
    /**
     * These constants name categories 0 to 6 only; getDeviceCategory also returns 7 to 16, which
     * have no constant.
     */
    public static final int CATEGORY_ZERO = 0;
    public static final int CATEGORY_ONE = 1;
    public static final int CATEGORY_TWO = 2;
    public static final int CATEGORY_THREE = 3;
    public static final int CATEGORY_FOUR = 4;
    public static final int CATEGORY_FIVE = 5;
    public static final int CATEGORY_SIX = 6;
    /**
     * Threshold for needsUpgrade: a gateway version below it, on a large or wide screen, calls for
     * an upgrade.
     */
    public static final String VERSION = "2.5.0";

    /**
     * Delegates to sortByCategory unchanged.
     */
    public static List<Device> sortDevices(List<Device> devices) {
        return sortByCategory(devices);
    }

    /**
     * One row per device, all of item type 0, in input order. A roomId present in roomItemMap uses
     * that entry, even if it maps to null; otherwise nullRoomItem is used when given. With
     * neither, the row carries only the device.
     */
    public static List<DeviceItem> buildDeviceItems(List<Device> devices,
                                                    Map<String, RoomItem> roomItemMap,
                                                    RoomItem nullRoomItem) {
        List<DeviceItem> dataList = new ArrayList<>();
        DeviceItem deviceItem;
        Device device;
        int size1 = devices.size();
        for (int index = 0; index < size1; index++) {
            device = devices.get(index);
            deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            if (roomItemMap.containsKey(roomId)) {
                roomItem = roomItemMap.get(roomId);
            } else if (nullRoomItem != null) {
                roomItem = nullRoomItem;
            }
            // Room and floor names stay unset when no RoomItem applies; the floor name is still
            // copied when the RoomItem has no Room.
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if (room != null) {
                    String roomName = room.getRoomName();
                    deviceItem.setRoomName(roomName);
                }
                String floorName = roomItem.getFloorName();
                deviceItem.setFloorName(floorName);
            }

            deviceItem.setItemType(0);
            dataList.add(deviceItem);
        }
        return dataList;
    }

    /**
     * Rows as in buildDeviceItems, plus a divider after each device but the last: type 1 when the
     * next device shares its type group, type 2 when it starts a new one. E.g. types 0, 19, 5 give
     * device, 1, device, 2, device, since 0 and 19 are both group 0 and 5 is group 3.
     */
    public static List<DeviceItem> buildItemsWithTypeDividers(List<Device> devices,
                                                              Map<String, RoomItem> roomItemMap,
                                                              RoomItem nullRoomItem) {
        List<DeviceItem> dataList = new ArrayList<>();
        Device device;
        DeviceItem deviceItem;
        Device next;
        int size = devices.size();
        int size1 = size - 1;
        for (int index = 0; index < size; index++) {
            device = devices.get(index);
            deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            if (roomItemMap.containsKey(roomId)) {
                roomItem = roomItemMap.get(roomId);
            } else if (nullRoomItem != null) {
                roomItem = nullRoomItem;
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if (room != null) {
                    String roomName = room.getRoomName();
                    deviceItem.setRoomName(roomName);
                }

                String floorName = roomItem.getFloorName();
                deviceItem.setFloorName(floorName);
            }

            deviceItem.setItemType(0);
            dataList.add(deviceItem);
            if (index < size1) {
                next = devices.get(index + 1);
                // A null next device adds no divider, so two device rows sit back to back.
                if (next != null) {
                    if (isSameTypeGroup(device.getDeviceType(), next.getDeviceType())) {
                        DeviceItem divide = new DeviceItem();
                        divide.setItemType(1);
                        dataList.add(divide);
                    } else {
                        DeviceItem divide = new DeviceItem();
                        divide.setItemType(2);
                        dataList.add(divide);
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * Same rows as buildItemsWithTypeDividers, but the divider compares room ids with
     * StringUtil2.isEqual: type 1 for an equal roomId, type 2 otherwise. Unlike the type variant,
     * a null next device still gets a divider, of type 2.
     */
    public static List<DeviceItem> buildItemsWithRoomDividers(List<Device> devices,
                                                              Map<String, RoomItem> roomItemMap,
                                                              RoomItem nullRoomItem) {
        List<DeviceItem> dataList = new ArrayList<>();

        Device device;
        DeviceItem deviceItem;
        Device next;
        int size = devices.size();
        int size1 = size - 1;
        for (int index = 0; index < size; index++) {
            device = devices.get(index);
            deviceItem = new DeviceItem();
            deviceItem.setDevice(device);
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            if (roomItemMap.containsKey(roomId)) {
                roomItem = roomItemMap.get(roomId);
            } else if (nullRoomItem != null) {
                roomItem = nullRoomItem;
            }
            if (roomItem != null) {
                deviceItem.setMultiFloors(roomItem.isMultiFloors());
                Room room = roomItem.getRoom();
                if (room != null) {
                    String roomName = room.getRoomName();
                    deviceItem.setRoomName(roomName);
                }

                String floorName = roomItem.getFloorName();
                deviceItem.setFloorName(floorName);
            }

            deviceItem.setItemType(0);
            dataList.add(deviceItem);
            if (index < size1) {
                next = devices.get(index + 1);
                if (next != null && StringUtil2.isEqual(device.getRoomId(), next.getRoomId())) {
                    DeviceItem divide = new DeviceItem();
                    divide.setItemType(1);
                    dataList.add(divide);
                } else {
                    DeviceItem divide = new DeviceItem();
                    divide.setItemType(2);
                    dataList.add(divide);
                }
            }
        }
        return dataList;
    }

    /**
     * Types 3, 8, 37, 39, 42 and 105 become 9 when ControllerManager.isPanelVariant holds, else 8;
     * types 4, 34, 35 and 109 to 111 become 9 or 7 the same way. Type 5 is 10 or 11 by
     * isSwitchVariant, and 36 is 13 or 12 by isWifiDevice. Unlisted types fall to 0, the same
     * category as type 1.
     */
    public static int getDeviceCategory(Device device) {
        int category;
        int deviceType = device.getDeviceType();
        switch (deviceType) {
            case 0:
                category = 1;
                break;
            case 1:
                category = 0;
                break;
            case 2:
                category = 6;
                break;
            case 3:
            case 8:
            case 37:
            case 39:
            case 42:
            case 105:
                if (ControllerManager.isPanelVariant(device)) {
                    category = 9;
                } else {
                    category = 8;
                }
                break;
            case 4:
            case 34:
            case 35:
            case 109:
            case 110:
            case 111:
                if (ControllerManager.isPanelVariant(device)) {
                    category = 9;
                } else {
                    category = 7;
                }
                break;
            case 5:
                if (ControllerManager.isSwitchVariant(device)) {
                    category = 10;
                } else {
                    category = 11;
                }
                break;
            case 9:
            case 10:
                category = 16;
                break;
            case 19:
                category = 3;
                break;
            case 29:
                category = 5;
                break;
            case 36:
                if (ControllerManager.isWifiDevice(device)) {
                    category = 13;
                } else {
                    category = 12;
                }
                break;
            case 38:
                category = 2;
                break;
            case 43:
                category = 4;
                break;
            case 81:
                category = 13;
                break;
            case 108:
                category = 14;
                break;
            case 112:
                category = 15;
                break;
            default:
                category = 0;
                break;
        }
        return category;
    }

    /**
     * True only when the cached gateway has a version suffix, that suffix is lower than VERSION
     * per StringUtil2.isVersionLower, and the screen is large or wide. An unknown gateway or a
     * version without "_" yields "" and so false.
     */
    public static boolean needsUpgrade(String uid) {
        String gatewayVersion = getGatewayVersion(uid);
        if (!TextUtils.isEmpty(gatewayVersion)) {
            return StringUtil2.isVersionLower(gatewayVersion, VERSION) && (ScreenUtil.isLargeScreen() || ScreenUtil.isWideScreen());
        }
        return false;
    }

    /**
     * 获取主机版本号
     *
     * @return version，非空
     */
    public static String getGatewayVersion(String uid) {
        // A uid missing from GatewayCache still returns "" through parseVersionSuffix, never null.
        return parseVersionSuffix(GatewayCache.getInstance().getGateway(uid));
    }

    /**
     * 解析主机软件版本号中第一个"_"之后的部分
     */
    public static String parseVersionSuffix(Gateway gateway) {
        // Keeps split[1] of the software version split on "_", e.g. "V_2.4.8_x" gives "2.4.8".
        // Returns "" for a null gateway, an empty version or no "_". A trailing "_", as in "V_",
        // also gives "", because split drops trailing empty parts and leaves one element.
        String version = "";
        if (gateway != null) {
            String softwareVersion = gateway.getSoftwareVersion();
            if (!TextUtils.isEmpty(softwareVersion) && softwareVersion.contains("_")) {
                String[] split = softwareVersion.split("_");
                if (split.length > 1) {
                    version = split[1];
                }
            }
        }
        return version;
    }

    /**
     * A stable bucket sort: devices keep input order within a category, and buckets are emitted
     * from 0 up to 16, every value getDeviceCategory returns, so none is dropped. E.g. types 2, 0,
     * 1 map to categories 6, 1, 0 and come out in the order 1, 0, 2.
     */
    public static List<Device> sortByCategory(List<Device> devices) {
        // 使用HashMap保持分类与设备列表的映射关系
        Map<Integer, List<Device>> categoryDeviceMap = new HashMap<>();
        // 遍历设备列表，按照分类添加到对应的列表中
        for (Device device : devices) {
            int category = getDeviceCategory(device);
            List<Device> categoryDevices = categoryDeviceMap.get(category);
            if (categoryDevices == null) {
                categoryDevices = new ArrayList<>();
            }
            categoryDevices.add(device);
            // The put repeats each pass; only the first one for a category adds an entry, later
            // ones store the same list.
            categoryDeviceMap.put(category, categoryDevices);
        }
        // 按照分类顺序合并所有设备列表，生成最终的设备列表
        List<Device> sortedDevices = new ArrayList<>();
        for (int i = CATEGORY_ZERO; i <= 16; i++) {
            if (categoryDeviceMap.containsKey(i)) {
                List<Device> categoryDevices = categoryDeviceMap.get(i);
                if (CollectionUtil.isNotEmpty(categoryDevices)) {
                    sortedDevices.addAll(categoryDevices);
                }
            }
        }
        return sortedDevices;
    }

    /**
     * Loads the family's devices and removes the one whose uid equals the excluded device's uid.
     * The scan runs to the end, so if several share that uid only the last match is removed. A
     * null exclusion or an empty list is returned as loaded.
     */
    public static List<Device> getDevicesExcluding(Device deviceNeedExcluding, String familyId) {
        List<Device> devices = DeviceManager.getInstance().getDevicesByFamilyId(familyId);
        if (deviceNeedExcluding != null && CollectionUtil.isNotEmpty(devices)) {
            int size = devices.size();
            int indexToRemove = -1;
            for (int i = 0; i < size; i++) {
                Device device = devices.get(i);
                if (device.getUid().equals(deviceNeedExcluding.getUid())) {
                    indexToRemove = i;
                }
            }
            if (indexToRemove != -1) {
                devices.remove(indexToRemove);
            }
        }
        return devices;
    }

    /**
     * Any unlisted type falls into group 0, so e.g. 0 and an unlisted 200 count as the same group.
     */
    public static boolean isSameTypeGroup(int type1, int type2) {
        int index1 = getTypeGroup(type1);
        int index2 = getTypeGroup(type2);
        return index1 == index2;
    }

    /**
     * Groups device types 0 to 6 for the type dividers. This grouping differs from
     * getDeviceCategory: 2, 29 and 43 share group 1 here but get categories 6, 5 and 4 there.
     * Types 70, 73 to 76, 126 and 127 have group 2 here but fall to category 0.
     */
    public static int getTypeGroup(int type) {
        int index;
        switch (type) {
            case 0:
            case 1:
            case 19:
            case 38:
                index = 0;
                break;
            case 2:
            case 29:
            case 43:
                index = 1;
                break;
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 105:
            case 109:
            case 110:
            case 111:
            case 126:
            case 127:
                index = 2;
                break;
            case 5:
            case 36:
                index = 3;
                break;
            case 108:
                index = 4;
                break;
            case 112:
                index = 5;
                break;
            case 9:
            case 10:
                index = 6;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }
}
