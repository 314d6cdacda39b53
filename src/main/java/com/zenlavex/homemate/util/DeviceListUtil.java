/*
 * Builds ordered device lists for display: per room, merged across several rooms, and per family
 * with optional section header rows. queryDevices loads a room's devices in creation-time order,
 * drops hidden or unsupported ones through filterDevices, then reorders them with
 * DeviceListSorter. getDevicesByUids concatenates these lists in the given room order.
 * getFamilyDevices lists uid-less devices first and then gateway devices sorted by bind time, and
 * getLocalDevices keeps the entries the controller layer reports as local.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获得某个房间下所有一定排序的设备的工具类
 */
public class DeviceListUtil extends BaseUtil {

    /**
     * 按房间顺序获得这些房间下面的一定顺序的所有设备列表
     *
     * @param staSeq          房间id列表
     * @param uid             网关uid
     * @param currentFamilyId 家庭id
     * @return Device的排序列表
     */
    public static List<Device> getDevicesByUids(List<String> staSeq, String uid, String currentFamilyId) {
        List<Device> devices = new ArrayList<>();
        // Rooms keep the order of staSeq and blank room ids are skipped, so ["r1", "", "r2"]
        // yields r1's devices followed by r2's.
        if (staSeq != null && staSeq.size() > 0) {
            for (String roomId : staSeq) {
                if (!StringUtil2.isEmpty(roomId)) {
                    List<Device> roomDevices = queryDevices(uid, roomId, currentFamilyId);
                    if (roomDevices != null && roomDevices.size() > 0) {
                        devices.addAll(roomDevices);
                    }
                }
            }
        }
        return devices;
    }

    /**
     * 获得某个房间下面的一定顺序的所有设备列表
     *
     * @param uid
     * @param roomId
     * @param currentFamilyId
     * @return
     */
    public static List<Device> queryDevices(String uid, String roomId, String currentFamilyId) {
        // The creation-time order from the query is the base order that sortBySequence receives
        // after filtering.
        String orderByClause = DeviceHelper.getOrderByCreateTimeClause();
        List<Device> devices = DeviceManager.getInstance().queryRoomDevices(uid, roomId, currentFamilyId, orderByClause, true);
        devices = filterDevices(currentFamilyId, devices);
        List<Device> sortedDevices = DeviceListSorter.sortBySequence(devices);
        return sortedDevices;
    }

    /**
     * 过滤掉某些不用显示出来的或不支持的设备
     *
     * @param currentFamilyId
     * @param devices
     * @return
     */
    public static List<Device> filterDevices(String currentFamilyId, List<Device> devices) {
        List<Integer> specialDeviceTypes = DeviceHelper.getSpecialTypeIdList();
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                // A device is dropped when its type is in the special-type list, when the
                // controller layer reports it unsupported, or when its model is hidden. The
                // caller's list is changed in place.
                if ((device != null && specialDeviceTypes != null && specialDeviceTypes.contains(device.getDeviceType()))
                        || !ControllerManager.isSupported(device, false)
                        || ControllerManager.isHiddenModel(device.getModel())) {
                    devices.remove(device);
                    // Stepping the index back after a removal keeps the next element, now shifted
                    // into slot i, from being skipped.
                    i--;
                }
            }
        }
        // Family filtering runs last, on the already pruned list.
        return DeviceManager.getInstance().filterFamilyDevices(currentFamilyId, devices);
    }

    /**
     * 获取所有的本地设备
     *
     * @return
     */
    public static List<Device> getLocalDevices(Context context, String currentFamilyId) {
        // Header rows are not requested, so only real entries are tested for being local.
        List<Device> devices = getFamilyDevices(currentFamilyId, false);
        List<Device> localDevices = new ArrayList<>();
        for (Device device : devices) {
            boolean isLocalDevice = ControllerManager.isLocalDevice(context, device.getUid());
            if (isLocalDevice) {
                localDevices.add(device);
            }
        }
        // The intermediate family list is cleared once the local entries have been copied out.
        devices.clear();
        return localDevices;
    }

    /**
     * 获得家庭下面的all Devices
     *
     * @param currentFamilyId
     * @return
     */
    public static List<Device> getFamilyDevices(String currentFamilyId, boolean isAddHead) {
        // Uid-less devices come first, then gateways. With isAddHead each non-empty group is
        // preceded by a header row, so a family with two of each yields six entries.
        List<Device> devices = new ArrayList<>();
        //获取MixPad列表层.
        List<Device> uidLessDevices = DeviceManager.getInstance().getUidlessDevices(currentFamilyId);
        if (CollectionUtil.isNotEmpty(uidLessDevices)) {
            if (isAddHead) {
                Device head = createHeaderDevice(getString(R.string.mixpad));
                devices.add(head);
            }
            devices.addAll(uidLessDevices);
        }

        //获取智能网关层.
        List<String> uids = FamilyManager2.getGatewayUids(currentFamilyId);
        List<Device> gatewayList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(uids)) {
            if (isAddHead) {
                Device head = createHeaderDevice(getString(R.string.hub_list_title));
                devices.add(head);
            }
            for (String uid : uids) {
                // Each gateway is represented by a Device built from its uid; these are sorted
                // before being appended.
                Device gateway = ActionDescriptionUtil.createGatewayDevice(uid);
                gatewayList.add(gateway);
            }
            sortByBindTime(currentFamilyId, gatewayList);
            devices.addAll(gatewayList);
        }

        return devices;
    }

    /**
     * Header rows carry only the section title as name and device type -1.
     */
    private static Device createHeaderDevice(String name) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setDeviceType(-1);
        return device;
    }

    /**
     * Orders gateways by the create time of their bind record, looked up with the given id and
     * each gateway's uid. Pairs where either record is missing compare equal, and Collections.sort
     * is stable, so such pairs keep their original relative order.
     */
    private static void sortByBindTime(String userName, List<Device> gatewayList) {
        if (gatewayList != null) {
            Collections.sort(gatewayList, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByBindTime((Device) o1, (Device) o2);

                }

                public int compareByBindTime(Device o1, Device o2) {
                    UserGatewayBind bind1 = UserGatewayBindDao.getInstance().getUserGatewayBind(userName, o1.getUid());
                    UserGatewayBind bind2 = UserGatewayBindDao.getInstance().getUserGatewayBind(userName, o2.getUid());
                    if (bind1 != null && bind2 != null) {
                        if (bind1.getCreateTime() > bind2.getCreateTime()) {
                            return 1;
                        }
                        if (bind1.getCreateTime() < bind2.getCreateTime()) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }
    }

}
