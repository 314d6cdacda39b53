/*
 * Keeps one status row per device in deviceStatus, keyed by deviceId, holding values, alarm type,
 * online flag and update time. Writers either save whole status objects or patch a row through
 * updateStatus and updateOnline. Those two read the current row, create one when it is missing and
 * save it back. Readers find a status by device id, by device object, by the lowest endpoint
 * sharing an address, by address or by hub uid, using DeviceManager to resolve devices first.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备状态表（deviceStatus）的读写，每个设备一行
 */
public class DeviceStatusManager extends BaseDao<DeviceStatus> {
    private static DeviceStatusManager instance;

    public DeviceStatusManager() {
        tableName = "deviceStatus";
    }

    public static synchronized DeviceStatusManager getInstance() {
        if (instance == null) {
            instance = new DeviceStatusManager();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(DeviceStatus bo) {
        return toValues(bo);
    }

    @Override
    public DeviceStatus parseCursor(Cursor cursor) {
        return fromCursor(cursor, DeviceStatus.class);
    }

    @Override
    public void save(DeviceStatus bo) {
        saveOrUpdateWhere(bo, "deviceId = ?", new String[]{bo.getDeviceId()});
    }

    /**
     * An empty uid saves through the overload that takes no uid.
     */
    public void saveStatuses(List<DeviceStatus> statuses, String uid) {
        if (TextUtils.isEmpty(uid)) {
            saveAll(statuses);
        } else {
            saveAll(statuses, uid);
        }
    }

    public void updateDeviceStatus(DeviceStatus status) {
        if (status != null) {
            save(status);
        }
    }

    /**
     * 更新设备状态，值为-1的参数保留原值；返回更新后的状态，device为空时返回null
     */
    public DeviceStatus updateStatus(String uid, Device device, int value1, int value2, int value3, int value4,
                                     int alarmType, int online, long updateTime) {
        // Devices without an id are rejected, since the id is the row key.
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            return null;
        }
        DeviceStatus status = getStatusByDeviceId(device.getDeviceId());
        if (status == null) {
            status = new DeviceStatus();
            status.setDeviceId(device.getDeviceId());
        }
        // The uid is overwritten on every call: with the argument when given, otherwise with the
        // device's own uid.
        status.setUid(TextUtils.isEmpty(uid) ? device.getUid() : uid);
        // -1 means keep the stored value. Example: updateStatus(uid, d, 1, -1, -1, -1, -1, 1, 0)
        // changes only value1 and online and leaves updateTime as stored. For a newly created
        // status, skipped fields keep the DeviceStatus defaults.
        if (value1 != -1) {
            status.setValue1(value1);
        }
        if (value2 != -1) {
            status.setValue2(value2);
        }
        if (value3 != -1) {
            status.setValue3(value3);
        }
        if (value4 != -1) {
            status.setValue4(value4);
        }
        if (alarmType != -1) {
            status.setAlarmType(alarmType);
        }
        if (online != -1) {
            status.setOnline(online);
        }
        // A zero or negative time leaves the stored update time.
        if (updateTime > 0) {
            status.setUpdateTime(updateTime);
        }
        save(status);
        return status;
    }

    /**
     * 设置设备在线状态；还没有状态记录时新建一条
     */
    public void updateOnline(String deviceId, int online) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Read-modify-write: the other fields of an existing row are kept and only online changes.
        DeviceStatus status = getStatusByDeviceId(deviceId);
        if (status == null) {
            status = new DeviceStatus();
            status.setDeviceId(deviceId);
            // A new row takes its uid from the device table; if the device is unknown, the uid
            // stays unset.
            Device device = DeviceManager.getInstance().getDevice(deviceId);
            if (device != null) {
                status.setUid(device.getUid());
            }
        }
        status.setOnline(online);
        save(status);
    }

    /**
     * 主机（uid）下所有设备设为在线或离线
     */
    public void updateOnlineStatus(String uid, int online) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Does one lookup and one save per device under the uid, the hub's own row included.
        for (Device device : DeviceManager.getInstance().getDevicesByUid(uid)) {
            updateOnline(device.getDeviceId(), online);
        }
    }

    public DeviceStatus getStatusByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return findFirst("delFlag = 0 and deviceId = ?", new String[]{deviceId});
    }

    public DeviceStatus getDeviceStatus(String deviceId) {
        return getStatusByDeviceId(deviceId);
    }

    public DeviceStatus selectDeviceStatus(String deviceId) {
        return getStatusByDeviceId(deviceId);
    }

    public DeviceStatus getDeviceStatus(Device device) {
        return device == null ? null : getStatusByDeviceId(device.getDeviceId());
    }

    public DeviceStatus getStatus(Device device) {
        return getDeviceStatus(device);
    }

    public DeviceStatus queryDeviceStatus(Device device) {
        return getDeviceStatus(device);
    }

    /**
     * 多端点设备按同一物理地址、同类型的第一个端点取状态
     */
    public DeviceStatus getStatusByType(Device device) {
        if (device == null) {
            return null;
        }
        // Example: a device with endpoints 1, 2 and 3 on one address and type reads the status
        // stored for endpoint 1. If no such row is found, the device's own status is used.
        Device first = DeviceManager.getInstance().findFirst("delFlag = 0 and uid = ? and extAddr = ? and deviceType = ? order by endpoint",
                new String[]{StringUtil2.nullToEmpty(device.getUid()), StringUtil2.nullToEmpty(device.getExtAddr()),
                        String.valueOf(device.getDeviceType())});
        return getDeviceStatus(first != null ? first : device);
    }

    /**
     * 同一主机下共用物理地址的设备的状态（取第一条）
     */
    public DeviceStatus getStatusByExtAddr(String uid, String extAddr) {
        // The subquery turns the address into device ids; with several devices on the address,
        // whichever status row comes first is returned, with no ordering.
        return findFirst("delFlag = 0 and deviceId in (select deviceId from device where uid = ? and extAddr = ? and delFlag = 0)",
                new String[]{StringUtil2.nullToEmpty(uid), StringUtil2.nullToEmpty(extAddr)});
    }

    public DeviceStatus queryDeviceStatusByExtAddr(String uid, String extAddr) {
        return getStatusByExtAddr(uid, extAddr);
    }

    /**
     * 主机自身的状态
     */
    public DeviceStatus getStatusByUid(String uid) {
        Device hub = DeviceManager.getInstance().getHubDevice(uid);
        // When a hub device exists, its status is returned even if it is null; only without a hub
        // device does this fall back to any status row with that uid.
        if (hub != null) {
            return getDeviceStatus(hub);
        }
        return findFirst("delFlag = 0 and uid = ?", new String[]{StringUtil2.nullToEmpty(uid)});
    }

    /**
     * 一次取出这些设备的状态（deviceId到状态），并把设备id依次加入deviceIds
     */
    public Map<String, DeviceStatus> queryStatusMap(List<Device> devices, List<String> deviceIds) {
        Map<String, DeviceStatus> map = new HashMap<>();
        if (devices == null) {
            return map;
        }
        // Each device triggers its own status query. Devices without a status are absent from the
        // map, but their ids are still appended to deviceIds when that list is given; null devices
        // are skipped for both.
        for (Device device : devices) {
            if (device == null) {
                continue;
            }
            if (deviceIds != null) {
                deviceIds.add(device.getDeviceId());
            }
            DeviceStatus status = getDeviceStatus(device);
            if (status != null) {
                map.put(device.getDeviceId(), status);
            }
        }
        return map;
    }

    public DeviceStatus selectByDeviceId(String deviceId) {
        return getStatusByDeviceId(deviceId);
    }

    public DeviceStatus selectByDevice(Device device) {
        return getDeviceStatus(device);
    }
}
