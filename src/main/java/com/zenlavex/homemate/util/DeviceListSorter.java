/*
 * Builds display orders for lists of Device objects by placing each device into a bucket, chosen
 * mostly by its device type, and then joining the buckets in a fixed order. sortAndGroupDevices
 * does the main work for the three thin wrappers. It puts unroomed devices at the front, after
 * sorting them with a recursive call. It can also move a set of type buckets into a
 * caller-supplied group list, and it can insert blank Device objects as separators through
 * addDevices. sortBySequence orders devices by user sequence numbers, and when no device has one
 * it falls back to its own type-bucket order. arrangeWithSeparators and groupByTypeOrder apply
 * smaller fixed type orders. Nothing is shared between calls, every bucket chain is an if/else-if,
 * and the first matching test wins, so each input device goes into at most one bucket.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备列表排序工具类
 */
public class DeviceListSorter {

    /**
     * 对设备列表进行排序（主方法）
     *
     * @param devices 原始设备列表
     * @return 排序后的设备列表
     */
    public static List<Device> sortDevices(List<Device> devices) {
        // Passes no group list and no separators, and keeps the unroomed-first block. Type 30
        // devices are listed after their sub devices. Because grouping is off, every type bucket
        // ends up in the returned list, including those that grouping would remove.
        return sortAndGroupDevices(devices, null, false, false, false);
    }

    /**
     * 对设备列表进行排序
     *
     * @param devices 原始设备列表
     * @param subDevicesOnly 为true时，中控类设备只列出其子设备，不列出其本身
     * @return 排序后的设备列表
     */
    public static List<Device> sortDevicesWithSeparators(List<Device> devices, boolean subDevicesOnly) {
        // Same as sortDevices except that subDevicesOnly is forwarded, and it also reaches the
        // recursive call for unroomed devices. addSplit is passed as false, so the result holds no
        // blank separator Devices.
        return sortAndGroupDevices(devices, null, false, false, subDevicesOnly);
    }

    /**
     * 对设备列表进行分组排序，组之间添加空设备作为分隔符
     *
     * @param devices 原始设备列表
     * @param groups 输出参数，分组结果
     * @return 排序后的设备列表
     */
    public static List<Device> sortDevicesIntoGroups(List<Device> devices, List<List<Device>> groups) {
        // Turns on both grouping and separators. The caller's list is cleared and refilled with
        // the non-empty buckets of the groupable types, and those types are left out of the
        // returned list. A blank Device follows every non-empty block in the returned list.
        return sortAndGroupDevices(devices, groups, true, false, false);
    }

    /**
     * 核心排序逻辑
     *
     * @param allDevices 原始设备列表
     * @param groupDevices 输出参数，分组结果（可为null）
     * @param addSplit 是否在组之间添加空设备分隔符
     * @param skipNoRoomGrouping 为true时，不再把未分配房间的设备单独放到最前面
     * @param subDevicesOnly 为true时，中控类设备只列出其子设备，不列出其本身
     * @return 排序后的设备列表
     */
    public static List<Device> sortAndGroupDevices(List<Device> allDevices, List<List<Device>> groupDevices,
                                                    boolean addSplit, boolean skipNoRoomGrouping, boolean subDevicesOnly) {
        // The result is always a new list, and allDevices is only read, never changed. Null and
        // empty input are handled alike and give an empty list, but groupDevices is still cleared
        // so that a reused output list keeps no stale groups.
        List<Device> devices = new ArrayList<>();
        if (allDevices == null || allDevices.isEmpty()) {
            if (groupDevices != null) {
                groupDevices.clear();
            }
            return devices;
        }

        // Each list below becomes one output block. The names follow the main type code tested in
        // the loop, but several buckets also take other codes or app device ids; for example,
        // type1Devices takes 1 and 102, and type9Devices takes 9, 10 and 17.
        List<Device> type20Devices = new ArrayList<>();
        List<Device> type57Devices = new ArrayList<>();
        List<Device> type120Devices = new ArrayList<>();
        List<Device> type1Devices = new ArrayList<>();
        List<Device> type0Devices = new ArrayList<>();
        List<Device> type38Devices = new ArrayList<>();
        List<Device> type19Devices = new ArrayList<>();
        List<Device> type116Devices = new ArrayList<>();
        List<Device> type2Devices = new ArrayList<>();
        List<Device> mergedDevices = new ArrayList<>();
        List<Device> type11Devices = new ArrayList<>();
        List<Device> type5Devices = new ArrayList<>();
        List<Device> type6Devices = new ArrayList<>();
        List<Device> type32Devices = new ArrayList<>();
        List<Device> type33Devices = new ArrayList<>();
        List<Device> type107Devices = new ArrayList<>();
        List<Device> type21Devices = new ArrayList<>();
        List<Device> specialTypeDevices = new ArrayList<>();
        List<Device> type9Devices = new ArrayList<>();
        List<Device> type66Devices = new ArrayList<>();
        List<Device> type65Devices = new ArrayList<>();
        List<Device> type26Devices = new ArrayList<>();
        List<Device> type46To49Devices = new ArrayList<>();
        List<Device> type22Devices = new ArrayList<>();
        List<Device> type23Devices = new ArrayList<>();
        List<Device> type27Devices = new ArrayList<>();
        List<Device> type55Devices = new ArrayList<>();
        List<Device> type25Devices = new ArrayList<>();
        List<Device> type54Devices = new ArrayList<>();
        List<Device> type56Devices = new ArrayList<>();
        List<Device> colorLights = new ArrayList<>();
        List<Device> type16Devices = new ArrayList<>();
        List<Device> type15Devices = new ArrayList<>();
        List<Device> otherDevices = new ArrayList<>();
        List<Device> type43Devices = new ArrayList<>();
        List<Device> gatewayDevices = new ArrayList<>();
        List<Device> gatewayModelDevices = new ArrayList<>();
        List<Device> hygrometerDevices = new ArrayList<>();
        List<Device> subsidiaryHubList = new ArrayList<>();
        List<Device> noRoomDevices = new ArrayList<>();
        List<Device> airConditionDevices = new ArrayList<>();
        List<Device> type108Devices = new ArrayList<>();
        List<Device> type112Devices = new ArrayList<>();
        // Both singletons are fetched once and reused for the whole loop and for the type 30 pass
        // after it.
        ControllerManager controllerManager = ControllerManager.getInstance();
        DeviceManager deviceManager = DeviceManager.getInstance();
        // The unroomed test runs first. A device with an empty room id goes to noRoomDevices
        // whatever its type, unless it is local, its type is one isCategoryType accepts, or
        // skipNoRoomGrouping is set. Devices that fail that test go to the type chain.
        for (Device device : allDevices) {
            int type = device.getDeviceType();
            int appDeviceType = device.getAppDeviceId();
            String model = device.getModel();
            // 未分配房间的设备单独放到最前面
            if (!ControllerManager.getInstance().isLocalDevice(device) && !isCategoryType(type)
                    && TextUtils.isEmpty(device.getRoomId()) && !skipNoRoomGrouping) {
                noRoomDevices.add(device);
            } else if (!ControllerManager.isRemoteDevice(device)) {
                // Order matters in this chain because the app device id tests run alongside the
                // first type tests. For example, a device of type 2 whose app device id is 13 goes
                // to type20Devices, not type2Devices, since this branch is checked long before
                // type 2.
                if (type == 20 || appDeviceType == 13) {
                    type20Devices.add(device);
                } else if (type == 11 || appDeviceType == 10) {
                    type11Devices.add(device);
                } else if (type == 5 && device.getAppDeviceId() != 65533) {
                    type5Devices.add(device);
                } else if (DeviceTypeUtil.isSpecialType(type)) {
                    specialTypeDevices.add(device);
                } else if (type == 16 || appDeviceType == 6) {
                    type16Devices.add(device);
                } else if (type == 15 || appDeviceType == 4) {
                    type15Devices.add(device);
                } else if (controllerManager.isCenterControlType(type)) {
                    if (!controllerManager.isModelA(model) && !controllerManager.isModelB(model)) {
                        gatewayDevices.add(device);
                    } else {
                        gatewayModelDevices.add(device);
                    }
                } else if (controllerManager.isSensorType(type)) {
                    hygrometerDevices.add(device);
                } else if (type == 36
                        || (type == 5 && device.getAppDeviceId() == 65533)) {
                    airConditionDevices.add(device);
                } else if (type == 0) {
                    type0Devices.add(device);
                } else if (type == 1 || type == 102) {
                    type1Devices.add(device);
                } else if (type == 2) {
                    type2Devices.add(device);
                } else if (type == 9 || type == 10 || type == 17) {
                    type9Devices.add(device);
                } else if (type == 32) {
                    type32Devices.add(device);
                } else if (type == 33) {
                    type33Devices.add(device);
                } else if (type == 65) {
                    type65Devices.add(device);
                } else if (type == 66) {
                    type66Devices.add(device);
                } else if (type == 107) {
                    type107Devices.add(device);
                } else if (type == 108) {
                    type108Devices.add(device);
                } else if (type == 6) {
                    type6Devices.add(device);
                } else if (type == 14) {
                    colorLights.add(device);
                } else if (type == 19) {
                    type19Devices.add(device);
                } else if (type == 30) {
                    subsidiaryHubList.add(device);
                } else if (type == 38) {
                    type38Devices.add(device);
                } else if (type == 43) {
                    type43Devices.add(device);
                } else if (type == 112) {
                    type112Devices.add(device);
                } else if (type == 116) {
                    type116Devices.add(device);
                } else if (type == 120) {
                    type120Devices.add(device);
                } else if (type == 21) {
                    type21Devices.add(device);
                } else if (type == 22) {
                    type22Devices.add(device);
                } else if (type == 23) {
                    type23Devices.add(device);
                } else if (type == 25) {
                    type25Devices.add(device);
                } else if (type == 26) {
                    type26Devices.add(device);
                } else if (type == 27) {
                    type27Devices.add(device);
                } else if (type == 46 || type == 47 || type == 48 || type == 49) {
                    type46To49Devices.add(device);
                } else if (type == 54) {
                    type54Devices.add(device);
                } else if (type == 55) {
                    type55Devices.add(device);
                } else if (type == 56) {
                    type56Devices.add(device);
                } else if (type == 57) {
                    type57Devices.add(device);
                } else {
                    otherDevices.add(device);
                }
            }
        }

        // modelCount starts at the full input size, counting unroomed and remote devices too. It
        // then drops by the size of each bucket moved into groupDevices, so it counts what is left
        // for the flat list. For example, 5 devices of which 3 are type 65 leave modelCount at 2.
        int modelCount = allDevices.size();
        // Groups are added in this fixed order, and each group is the bucket list object the loop
        // filled, not a copy. Empty buckets are skipped, so no empty group ever appears in
        // groupDevices.
        if (groupDevices != null) {
            // 设备分组
            groupDevices.clear();
            if (!type65Devices.isEmpty()) {
                groupDevices.add(type65Devices);
                modelCount = modelCount - type65Devices.size();
            }
            if (!type66Devices.isEmpty()) {
                groupDevices.add(type66Devices);
                modelCount = modelCount - type66Devices.size();
            }
            if (!type22Devices.isEmpty()) {
                groupDevices.add(type22Devices);
                modelCount = modelCount - type22Devices.size();
            }
            if (!type23Devices.isEmpty()) {
                groupDevices.add(type23Devices);
                modelCount = modelCount - type23Devices.size();
            }
            if (!type107Devices.isEmpty()) {
                groupDevices.add(type107Devices);
                modelCount = modelCount - type107Devices.size();
            }
            if (!type21Devices.isEmpty()) {
                groupDevices.add(type21Devices);
                modelCount = modelCount - type21Devices.size();
            }
            if (!type46To49Devices.isEmpty()) {
                groupDevices.add(type46To49Devices);
                modelCount = modelCount - type46To49Devices.size();
            }
            if (!type26Devices.isEmpty()) {
                groupDevices.add(type26Devices);
                modelCount = modelCount - type26Devices.size();
            }
            if (!type27Devices.isEmpty()) {
                groupDevices.add(type27Devices);
                modelCount = modelCount - type27Devices.size();
            }
            if (!type55Devices.isEmpty()) {
                groupDevices.add(type55Devices);
                modelCount = modelCount - type55Devices.size();
            }
            if (!type25Devices.isEmpty()) {
                groupDevices.add(type25Devices);
                modelCount = modelCount - type25Devices.size();
            }
            if (!type54Devices.isEmpty()) {
                groupDevices.add(type54Devices);
                modelCount = modelCount - type54Devices.size();
            }
            if (!type56Devices.isEmpty()) {
                groupDevices.add(type56Devices);
                modelCount = modelCount - type56Devices.size();
            }
        }

        // modelADevices starts with the type 2 bucket. The type 43 bucket then absorbs both
        // gateway buckets so the three can travel as one block.
        List<Device> modelADevices = new ArrayList<>();
        modelADevices.addAll(type2Devices);
        type43Devices.addAll(gatewayDevices);
        type43Devices.addAll(gatewayModelDevices);
        // 分组后剩余设备少于3个时，这些设备放到最前面
        if (groupDevices != null && modelCount < 3) {
            // When nothing was grouped, modelCount still equals the input size, so this case only
            // arises when the whole input has fewer than 3 devices. A blank Device of the same
            // kind addDevices uses as a separator is then placed at index 0, even if addSplit is
            // false.
            if (groupDevices.isEmpty()) {
                devices.add(new Device());
            }
            // The front block is added with addAll rather than addDevices, so no separator follows
            // it even when addSplit is true.
            devices.addAll(type43Devices);
        } else {
            modelADevices.addAll(type43Devices);
        }

        // Types 5, 6, 32, 33 and 11 are joined in that order into one block, so with addSplit a
        // single separator follows all five.
        mergedDevices.addAll(type5Devices);
        mergedDevices.addAll(type6Devices);
        mergedDevices.addAll(type32Devices);
        mergedDevices.addAll(type33Devices);
        mergedDevices.addAll(type11Devices);

        // Unroomed devices are sorted by a recursive call with skipNoRoomGrouping set to true, so
        // they are bucketed by type instead of landing in noRoomDevices again. The call passes
        // addSplit false and no group list, so the whole sorted unroomed set forms one block with
        // no inner separators and no types removed. Remote devices among them match no branch in
        // that pass and are dropped.
        if (!noRoomDevices.isEmpty() && !skipNoRoomGrouping) {
            noRoomDevices = sortAndGroupDevices(noRoomDevices, null, false, true, subDevicesOnly);
        }
        // From here the flat order is the unroomed block, then the type buckets in the sequence
        // below. Each addDevices call adds nothing for an empty bucket.
        addDevices(devices, noRoomDevices, addSplit);
        addDevices(devices, type20Devices, addSplit);
        addDevices(devices, type57Devices, addSplit);
        addDevices(devices, type120Devices, addSplit);
        addDevices(devices, type1Devices, addSplit);
        addDevices(devices, type0Devices, addSplit);
        addDevices(devices, type38Devices, addSplit);
        addDevices(devices, type19Devices, addSplit);
        addDevices(devices, type116Devices, addSplit);
        // modelADevices holds the type 2 devices, followed by the type 43 and gateway block unless
        // that block was already moved to the front. In the usual case they share one separator.
        addDevices(devices, modelADevices, addSplit);
        addDevices(devices, hygrometerDevices, addSplit);
        addDevices(devices, mergedDevices, addSplit);
        addDevices(devices, airConditionDevices, addSplit);
        addDevices(devices, type108Devices, addSplit);
        addDevices(devices, type112Devices, addSplit);
        // Types 107 and 21 keep their place between type 112 and the special types only when not
        // grouping. Otherwise they are already in groupDevices, and adding them here would list
        // those devices twice.
        if (groupDevices == null) {
            addDevices(devices, type107Devices, addSplit);
            addDevices(devices, type21Devices, addSplit);
        }
        addDevices(devices, specialTypeDevices, addSplit);
        addDevices(devices, type9Devices, addSplit);
        // The same rule applies to the remaining groupable types: they appear in the flat list
        // only when no group list was given.
        if (groupDevices == null) {
            addDevices(devices, type65Devices, addSplit);
            addDevices(devices, type66Devices, addSplit);
            addDevices(devices, type46To49Devices, addSplit);
            addDevices(devices, type26Devices, addSplit);
            addDevices(devices, type22Devices, addSplit);
            addDevices(devices, type23Devices, addSplit);
            addDevices(devices, type27Devices, addSplit);
            addDevices(devices, type55Devices, addSplit);
            addDevices(devices, type25Devices, addSplit);
            addDevices(devices, type54Devices, addSplit);
            addDevices(devices, type56Devices, addSplit);
        }
        addDevices(devices, colorLights, addSplit);
        // 中控设备后面紧跟其子设备
        for (Device hubDevice : subsidiaryHubList) {
            List<Device> subs = new ArrayList<>();
            // subs is a new list, so appending the type 30 device to it does not change the list
            // DeviceManager returned.
            subs.addAll(deviceManager.getSubDevices(hubDevice));
            if (!subDevicesOnly) {
                subs.add(hubDevice);
            }
            addDevices(devices, subs, addSplit);
        }
        // Types 16 and 15 and all unmatched devices come last, after every type 30 block.
        addDevices(devices, type16Devices, addSplit);
        addDevices(devices, type15Devices, addSplit);
        addDevices(devices, otherDevices, addSplit);
        return devices;
    }

    /**
     * 往集合中添加设备，非空时可在末尾追加空设备作为分隔符
     *
     * @param devices
     * @param addDevices
     * @param addSplit
     */
    private static void addDevices(List<Device> devices, List<Device> addDevices, boolean addSplit) {
        // An empty bucket adds neither devices nor a separator, so this method never produces two
        // separators in a row. With addSplit set, each non-empty block is followed by exactly one
        // blank Device, including the final block.
        if (!addDevices.isEmpty()) {
            devices.addAll(addDevices);
            if (addSplit) {
                devices.add(new Device());
            }

        }
    }

    /**
     * 设备排序
     * <p>
     * 有设备设置了排序序号时，未设置序号的设备在前，已设置的在后；
     * 全部未设置序号时，按设备类型分组排列。
     *
     * @param devices
     * @return
     */
    public static List<Device> sortBySequence(List<Device> devices) {
        // If CollectionUtil reports the list empty, the same reference is handed back, unlike
        // every other path, which returns a new list.
        if (CollectionUtil.isEmpty(devices)) {
            return devices;
        }

        List<Device> zeroDevices = new ArrayList<>();
        List<Device> customDevices = new ArrayList<>();
        for (Device device : devices) {
            // A sequence of 0 marks a device with no custom position. Any other value, negative
            // ones included, puts the device in customDevices.
            if (device.getSequence() == 0) {
                zeroDevices.add(device);
            } else {
                customDevices.add(device);
            }
        }
        List<Device> sortedDevices = new ArrayList<>();
        // This branch runs only when no device has a custom sequence. Devices are distributed into
        // type buckets and the result is those buckets joined in the order below.
        if (customDevices.isEmpty()) {
            List<Device> type22Devices = new ArrayList<>();
            List<Device> type23Devices = new ArrayList<>();
            List<Device> type129Devices = new ArrayList<>();
            List<Device> type65Devices = new ArrayList<>();
            List<Device> type66Devices = new ArrayList<>();
            List<Device> type18Devices = new ArrayList<>();
            List<Device> newColorLightDevices = new ArrayList<>();
            List<Device> colorLightDevices = new ArrayList<>();
            List<Device> appControlledDevices = new ArrayList<>();
            List<Device> type1Devices = new ArrayList<>();
            List<Device> type0Devices = new ArrayList<>();
            List<Device> type38Devices = new ArrayList<>();
            List<Device> type19Devices = new ArrayList<>();
            List<Device> type116Devices = new ArrayList<>();
            List<Device> type43Devices = new ArrayList<>();
            List<Device> type29Devices = new ArrayList<>();
            List<Device> type2Devices = new ArrayList<>();
            List<Device> mainSpecialTypeDevices = new ArrayList<>();
            List<Device> mainType52Devices = new ArrayList<>();
            List<Device> mainType77Devices = new ArrayList<>();
            List<Device> mainType119Devices = new ArrayList<>();
            List<Device> mainType5Devices = new ArrayList<>();
            List<Device> mainType7Devices = new ArrayList<>();
            List<Device> mainType58Devices = new ArrayList<>();
            List<Device> mainType32Devices = new ArrayList<>();
            List<Device> mainType6Devices = new ArrayList<>();
            List<Device> mainType59Devices = new ArrayList<>();
            List<Device> mainType60Devices = new ArrayList<>();
            List<Device> mainType67Devices = new ArrayList<>();
            List<Device> linkedType119Devices = new ArrayList<>();
            List<Device> linkedType5Devices = new ArrayList<>();
            List<Device> linkedType7Devices = new ArrayList<>();
            List<Device> linkedType58Devices = new ArrayList<>();
            List<Device> linkedType32Devices = new ArrayList<>();
            List<Device> linkedType6Devices = new ArrayList<>();
            List<Device> linkedType59Devices = new ArrayList<>();
            List<Device> linkedType60Devices = new ArrayList<>();
            List<Device> mainType33Devices = new ArrayList<>();
            List<Device> mainType30Devices = new ArrayList<>();
            List<Device> subSpecialDevices = new ArrayList<>();
            List<Device> subType5Devices = new ArrayList<>();
            List<Device> subType6Devices = new ArrayList<>();
            List<Device> subType32Devices = new ArrayList<>();
            List<Device> subType33Devices = new ArrayList<>();
            List<Device> subType11Devices = new ArrayList<>();
            List<Device> type8Devices = new ArrayList<>();
            List<Device> type42Devices = new ArrayList<>();
            List<Device> type4Devices = new ArrayList<>();
            List<Device> type37Devices = new ArrayList<>();
            List<Device> type3Devices = new ArrayList<>();
            List<Device> type39Devices = new ArrayList<>();
            List<Device> type118Devices = new ArrayList<>();
            List<Device> type101Devices = new ArrayList<>();
            List<Device> type128Devices = new ArrayList<>();
            List<Device> type57Devices = new ArrayList<>();
            List<Device> type120Devices = new ArrayList<>();
            List<Device> type36Devices = new ArrayList<>();
            List<Device> subType52Devices = new ArrayList<>();
            List<Device> specialDevices = new ArrayList<>();
            List<Device> type9Devices = new ArrayList<>();
            List<Device> type108Devices = new ArrayList<>();
            List<Device> type112Devices = new ArrayList<>();
            // 花果芯（107）
            List<Device> gizwitsHgxDevices = new ArrayList<>(1);// 花果芯待扫码配对
            List<Device> gizwitsHgxpairedDevices = new ArrayList<>(1);// 花果芯已扫码配对
            List<Device> gizwitsHgxpairedSubDevices = new ArrayList<>(1);// 花果芯已配对的子设备
            List<Device> otherDevices = new ArrayList<>();
            // Sorting before bucketing keeps SequenceComparator order inside every bucket, because
            // Collections.sort is stable and the loop appends each device in list order.
            Collections.sort(zeroDevices, new SequenceComparator());

            for (Device device : zeroDevices) {
                int deviceType = device.getDeviceType();
                // As in sortAndGroupDevices, the first match wins. The plain type tests for 22
                // through 2 run before the main-device test, so a main device of type 14 still
                // lands in a color light bucket.
                if (deviceType == 22) {
                    type22Devices.add(device);
                } else if (deviceType == 23) {
                    type23Devices.add(device);
                } else if (deviceType == 129) {
                    type129Devices.add(device);
                } else if (deviceType == 65) {
                    type65Devices.add(device);
                } else if (deviceType == 66) {
                    type66Devices.add(device);
                } else if (deviceType == 18) {
                    type18Devices.add(device);
                } else if (deviceType == 14) {
                    // Type 14 splits three ways: new color light models, devices ControllerManager
                    // reports as app controlled, and the rest. The output places colorLightDevices
                    // before appControlledDevices, the reverse of the test order here.
                    if (ControllerManager.isNewColorLightModel(device.getModel())) {
                        newColorLightDevices.add(device);
                    } else if (ControllerManager.getInstance().isAppControlled(device)) {
                        appControlledDevices.add(device);
                    } else {
                        colorLightDevices.add(device);
                    }
                } else if (deviceType == 1 || deviceType == 102) {
                    type1Devices.add(device);
                } else if (deviceType == 0) {
                    type0Devices.add(device);
                } else if (deviceType == 38) {
                    type38Devices.add(device);
                } else if (deviceType == 19) {
                    type19Devices.add(device);
                } else if (deviceType == 116) {
                    type116Devices.add(device);
                } else if (deviceType == 43) {
                    type43Devices.add(device);
                } else if (deviceType == 29) {
                    type29Devices.add(device);
                } else if (deviceType == 2) {
                    type2Devices.add(device);
                } else if (ControllerManager.isMainDevice(device)) {
                    if (DeviceTypeUtil.isSpecialType(deviceType)) {
                        mainSpecialTypeDevices.add(device);
                    } else if (deviceType == 52) {
                        mainType52Devices.add(device);
                    } else if (deviceType == 77 || deviceType == 78) {
                        mainType77Devices.add(device);
                    } else if (deviceType == 5) {
                        if (ControllerManager.isLinkedDevice(device)) {//联动中控
                            linkedType5Devices.add(device);
                        } else {//普通中控
                            mainType5Devices.add(device);
                        }
                    } else if (deviceType == 58) {
                        if (ControllerManager.isLinkedDevice(device)) {//联动中控
                            linkedType58Devices.add(device);
                        } else {//普通中控
                            mainType58Devices.add(device);
                        }
                    } else if (deviceType == 7) {
                        if (ControllerManager.isLinkedDevice(device)) {//联动中控
                            linkedType7Devices.add(device);
                        } else {//普通中控
                            mainType7Devices.add(device);
                        }
                    } else if (deviceType == 32) {
                        if (ControllerManager.isLinkedDevice(device)) {//联动中控
                            linkedType32Devices.add(device);
                        } else {//普通中控
                            mainType32Devices.add(device);
                        }
                    } else if (deviceType == 6) {
                        if (ControllerManager.isLinkedDevice(device)) {//联动中控
                            linkedType6Devices.add(device);
                        } else {//普通中控
                            mainType6Devices.add(device);
                        }
                    } else if (deviceType == 59) {
                        if (ControllerManager.isLinkedDevice(device)) {//联动中控
                            linkedType59Devices.add(device);
                        } else {//普通中控
                            mainType59Devices.add(device);
                        }
                    } else if (deviceType == 60) {
                        if (ControllerManager.isLinkedDevice(device)) {//联动中控
                            linkedType60Devices.add(device);
                        } else {//普通中控
                            mainType60Devices.add(device);
                        }
                    } else if (deviceType == 119) {
                        if (ControllerManager.isLinkedDevice(device)) {//联动中控
                            linkedType119Devices.add(device);
                        } else {//普通中控
                            mainType119Devices.add(device);
                        }
                    } else if (deviceType == 33) {
                        mainType33Devices.add(device);
                    } else if (deviceType == 30) {
                        mainType30Devices.add(device);
                    } else if (deviceType == 67) {
                        mainType67Devices.add(device);
                    } else {
                        type8Devices.add(device);
                    }
                } else if (ControllerManager.isSpecialSubDevice(device)) {
                    subSpecialDevices.add(device);
                } else if (deviceType == 5) {
                    subType5Devices.add(device);
                } else if (deviceType == 6) {
                    subType6Devices.add(device);
                } else if (deviceType == 32) {
                    subType32Devices.add(device);
                } else if (deviceType == 33) {
                    subType33Devices.add(device);
                } else if (deviceType == 11) {
                    subType11Devices.add(device);
                } else if (deviceType == 8 || deviceType == 34) {
                    type8Devices.add(device);
                } else if (deviceType == 42 || deviceType == 35) {
                    type42Devices.add(device);
                } else if (deviceType == 4) {
                    type4Devices.add(device);
                } else if (deviceType == 37) {
                    // Type 110 shares type37Devices, in the same way that 109 shares the type 3
                    // bucket and 35 shares the type 42 bucket.
                    type37Devices.add(device);
                } else if (deviceType == 110) {
                    type37Devices.add(device);
                } else if (deviceType == 3 || deviceType == 109) {
                    type3Devices.add(device);
                } else if (deviceType == 39) {
                    type39Devices.add(device);
                } else if (deviceType == 118) {
                    type118Devices.add(device);
                } else if (deviceType == 101) {
                    type101Devices.add(device);
                } else if (deviceType == 128) {
                    type128Devices.add(device);
                } else if (deviceType == 57) {
                    type57Devices.add(device);
                } else if (deviceType == 120) {
                    type120Devices.add(device);
                } else if (deviceType == 36) {
                    type36Devices.add(device);
                } else if (deviceType == 52) {
                    subType52Devices.add(device);
                } else if (DeviceTypeUtil.isSpecialDevice(device)) {
                    specialDevices.add(device);
                } else if (deviceType == 9 || deviceType == 10) {
                    type9Devices.add(device);
                } else if (deviceType == 108) {
                    type108Devices.add(device);
                } else if (deviceType == 112) {
                    type112Devices.add(device);
                } else if (deviceType == 107) {
                    // Type 107 devices are split by pairing. Unpaired ones are emitted first, then
                    // paired multi-channel ones, then the other paired ones.
                    if (ControllerManager.getInstance().isPairedDevice(device)) {
                        if (ControllerManager.getInstance().isMultiChannel(device)) {
                            gizwitsHgxpairedSubDevices.add(device);
                        } else {
                            gizwitsHgxpairedDevices.add(device);
                        }
                    } else {
                        gizwitsHgxDevices.add(device);
                    }
                } else {
                    otherDevices.add(device);
                }
            }
            // The append order below, not the order of the tests above, decides the output. For
            // example, type 108 and 112 devices come before subType52Devices and specialDevices
            // even though they were tested after them.
            sortedDevices.addAll(type22Devices);
            sortedDevices.addAll(type23Devices);
            sortedDevices.addAll(type129Devices);
            sortedDevices.addAll(type65Devices);
            sortedDevices.addAll(type66Devices);
            sortedDevices.addAll(type18Devices);
            sortedDevices.addAll(newColorLightDevices);
            sortedDevices.addAll(colorLightDevices);
            sortedDevices.addAll(appControlledDevices);
            sortedDevices.addAll(gizwitsHgxDevices);
            sortedDevices.addAll(gizwitsHgxpairedSubDevices);
            sortedDevices.addAll(gizwitsHgxpairedDevices);
            sortedDevices.addAll(type1Devices);
            sortedDevices.addAll(type0Devices);
            sortedDevices.addAll(type38Devices);
            sortedDevices.addAll(type19Devices);
            sortedDevices.addAll(type116Devices);
            sortedDevices.addAll(type43Devices);
            sortedDevices.addAll(type29Devices);
            sortedDevices.addAll(type2Devices);
            sortedDevices.addAll(mainSpecialTypeDevices);
            sortedDevices.addAll(mainType52Devices);
            sortedDevices.addAll(mainType77Devices);
            sortedDevices.addAll(mainType119Devices);
            sortedDevices.addAll(mainType5Devices);
            sortedDevices.addAll(mainType58Devices);
            sortedDevices.addAll(mainType7Devices);
            sortedDevices.addAll(mainType32Devices);
            sortedDevices.addAll(mainType6Devices);
            sortedDevices.addAll(mainType59Devices);
            sortedDevices.addAll(mainType60Devices);
            sortedDevices.addAll(mainType67Devices);
            sortedDevices.addAll(linkedType119Devices);
            sortedDevices.addAll(linkedType5Devices);
            sortedDevices.addAll(linkedType58Devices);
            sortedDevices.addAll(linkedType7Devices);
            sortedDevices.addAll(linkedType32Devices);
            sortedDevices.addAll(linkedType6Devices);
            sortedDevices.addAll(linkedType59Devices);
            sortedDevices.addAll(linkedType60Devices);
            sortedDevices.addAll(mainType33Devices);
            sortedDevices.addAll(mainType30Devices);
            sortedDevices.addAll(subSpecialDevices);
            sortedDevices.addAll(subType5Devices);
            sortedDevices.addAll(subType6Devices);
            sortedDevices.addAll(subType32Devices);
            sortedDevices.addAll(subType33Devices);
            sortedDevices.addAll(subType11Devices);
            sortedDevices.addAll(type8Devices);
            sortedDevices.addAll(type42Devices);
            sortedDevices.addAll(type4Devices);
            sortedDevices.addAll(type37Devices);
            sortedDevices.addAll(type3Devices);
            sortedDevices.addAll(type39Devices);
            sortedDevices.addAll(type118Devices);
            sortedDevices.addAll(type101Devices);
            sortedDevices.addAll(type128Devices);
            sortedDevices.addAll(type57Devices);
            sortedDevices.addAll(type120Devices);
            sortedDevices.addAll(type36Devices);
            sortedDevices.addAll(type108Devices);
            sortedDevices.addAll(type112Devices);
            sortedDevices.addAll(subType52Devices);
            sortedDevices.addAll(specialDevices);
            sortedDevices.addAll(type9Devices);
            sortedDevices.addAll(otherDevices);
        } else {
            // Once any device has a custom sequence, type buckets are skipped. Zero-sequence
            // devices are ordered by SequenceComparator and the others by SortOrderComparator. For
            // example, sequences 0, 3, 0, 1 give the two zero devices first, followed by the other
            // two in SortOrderComparator order.
            Collections.sort(zeroDevices, new SequenceComparator());
            Collections.sort(customDevices, new SortOrderComparator());
            sortedDevices.addAll(zeroDevices);
            sortedDevices.addAll(customDevices);
        }
        return sortedDevices;
    }

    /**
     * Splits devices into four display blocks: types 114, 15, 50, 51 and 16 together; type 81;
     * type 93 ordered by sub device type; and everything else. With addSplit, each non-empty block
     * is followed by a blank Device. A type 93 device whose sub device type is not 96, -1 or -2
     * matches no list and is left out of the result.
     */
    public static List<Device> arrangeWithSeparators(List<Device> devices, boolean addSplit) {

        List<Device> fallDevices = new ArrayList<>();
        List<Device> openDevices = new ArrayList<>();
        List<Device> onlineDevices = new ArrayList<>();
        List<Device> offlineDevices = new ArrayList<>();
        // minusList only joins the fall, open, online and offline buckets into one block, so a
        // single separator follows all four, in that order.
        List<Device> minusList = new ArrayList<>();
        List<Device> factoryDevices = new ArrayList<>();
        List<Device> subDevices = new ArrayList<>();

        List<Device> subDevices96 = new ArrayList<>();
        List<Device> subDevicesNegative1 = new ArrayList<>();
        List<Device> subDevicesNegative2 = new ArrayList<>();
        List<Device> othrerDevices = new ArrayList<>();

        for (Device device : devices) {
            int deviceType = device.getDeviceType();
            if (deviceType == 114) {
                fallDevices.add(device);
            } else if (deviceType == 15 || deviceType == 50 || deviceType == 51) {
                openDevices.add(device);
            } else if (deviceType == 16) {
                // A type 16 device with a non-empty model goes to offlineDevices only when
                // isOfflineModel accepts its model. When StringUtil2 reports the model empty, the
                // device counts as online without ControllerManager being asked.
                if (!StringUtil2.isEmpty(device.getModel())) {
                    if (ControllerManager.isOfflineModel(device.getModel())) {
                        offlineDevices.add(device);
                    } else {
                        onlineDevices.add(device);
                    }
                } else {
                    onlineDevices.add(device);
                }
            } else if (deviceType == 81) {
                factoryDevices.add(device);
            } else if (deviceType == 93) {
                int subType = device.getSubDeviceType();
                // For type 93 the sub device type decides the bucket, and the output order is 96,
                // then -1, then -2.
                if (subType == 96) {
                    subDevices96.add(device);
                } else if (subType == -1) {
                    subDevicesNegative1.add(device);
                } else if (subType == -2) {
                    subDevicesNegative2.add(device);
                }
            } else {
                othrerDevices.add(device);
            }
        }
        // These blocks are tested with size() > 0, but they behave like addDevices: an empty block
        // adds nothing, and with addSplit the last block is also followed by a blank Device.
        List<Device> list = new ArrayList<>();
        minusList.addAll(fallDevices);
        minusList.addAll(openDevices);
        minusList.addAll(onlineDevices);
        minusList.addAll(offlineDevices);
        if (minusList.size() > 0) {
            list.addAll(minusList);
            if (addSplit) {
                list.add(new Device());
            }
        }
        if (factoryDevices.size() > 0) {
            list.addAll(factoryDevices);
            if (addSplit) {
                list.add(new Device());
            }
        }
        subDevices.addAll(subDevices96);
        subDevices.addAll(subDevicesNegative1);
        subDevices.addAll(subDevicesNegative2);
        if (subDevices.size() > 0) {
            list.addAll(subDevices);
            if (addSplit) {
                list.add(new Device());
            }
        }

        if (othrerDevices.size() > 0) {
            list.addAll(othrerDevices);
            if (addSplit) {
                list.add(new Device());
            }
        }
        return list;
    }

    /**
     * 按设备类型分组排序，未列出的类型不会出现在结果中
     *
     * @param devices
     * @return
     */
    public static List<Device> groupByTypeOrder(List<Device> devices) {

        // Buckets exist for only thirteen type codes. A device of any other type matches no branch
        // and is dropped.
        List<Device> type21Devices = new ArrayList<>();
        List<Device> type130Devices = new ArrayList<>();
        List<Device> type107Devices = new ArrayList<>();
        List<Device> type26Devices = new ArrayList<>();
        List<Device> type46Devices = new ArrayList<>();
        List<Device> type47Devices = new ArrayList<>();
        List<Device> type48Devices = new ArrayList<>();
        List<Device> type49Devices = new ArrayList<>();
        List<Device> type27Devices = new ArrayList<>();
        List<Device> type25Devices = new ArrayList<>();
        List<Device> type55Devices = new ArrayList<>();
        List<Device> type54Devices = new ArrayList<>();
        List<Device> type56Devices = new ArrayList<>();

        for (Device device : devices) {
            int type = device.getDeviceType();
            if (type == 21) {
                type21Devices.add(device);
            } else if (type == 130) {
                type130Devices.add(device);
            } else if (type == 107) {
                type107Devices.add(device);
            } else if (type == 26) {
                type26Devices.add(device);
            } else if (type == 46) {
                type46Devices.add(device);
            } else if (type == 47) {
                type47Devices.add(device);
            } else if (type == 48) {
                type48Devices.add(device);
            } else if (type == 49) {
                type49Devices.add(device);
            } else if (type == 27) {
                type27Devices.add(device);
            } else if (type == 25) {
                type25Devices.add(device);
            } else if (type == 55) {
                type55Devices.add(device);
            } else if (type == 54) {
                type54Devices.add(device);
            } else if (type == 56) {
                type56Devices.add(device);
            }
        }
        // The output order differs from the test order: type 107 first, then 130 and 21, then 26,
        // then 46 to 49 each as its own run, then 27, 25, 55, 54 and 56. Unlike
        // sortAndGroupDevices, types 46 to 49 are kept apart rather than merged, so every type 46
        // device comes before any type 47 device.
        List<Device> devs = new ArrayList<>();
        devs.addAll(type107Devices);
        devs.addAll(type130Devices);
        devs.addAll(type21Devices);
        devs.addAll(type26Devices);
        devs.addAll(type46Devices);
        devs.addAll(type47Devices);
        devs.addAll(type48Devices);
        devs.addAll(type49Devices);
        devs.addAll(type27Devices);
        devs.addAll(type25Devices);
        devs.addAll(type55Devices);
        devs.addAll(type54Devices);
        devs.addAll(type56Devices);
        return devs;
    }

    /**
     * 是否为可单独成组的设备类型
     */
    private static boolean isCategoryType(int type) {
        // Taken together, the four switches return true for thirteen codes: 21 to 23, 25 to 27, 46
        // to 49 and 54 to 56. Every other code returns false, including 65, 66, 107 and 130.
        // sortAndGroupDevices never moves devices of these thirteen codes into the unroomed block.
        // Each of them is also a code it can move into groupDevices, a set that further includes
        // 65, 66 and 107.
        switch (type) {
            case 21:
            case 22:
            case 23:
                return true;
        }

        switch (type) {
            case 25:
            case 26:
            case 27:
                return true;
        }

        switch (type) {
            case 46:
            case 47:
            case 48:
            case 49:
                return true;
        }

        switch (type) {
            case 54:
            case 55:
            case 56:
                return true;
        }

        return false;
    }
}
