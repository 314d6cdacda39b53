/*
 * Singleton that pulls unlock records from the connected BLE lock, caches them per device id, and
 * uploads each new batch with the time of its last record as the next read index. getRecords
 * returns copies of the cache, and clear drops a device's cache.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.model.ExtAddrRecorder;
import com.zenlavex.homemate.model.UploadDeviceDataRequest;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙门锁的开锁记录：门锁连着时读取上次上传成功之后的记录，按设备保存（每条为 授权 id、时间秒）
 */
public class BleRecordManager {
    private static BleRecordManager instance;
    /**
     * Maps deviceId to a list of two-element arrays, with element 0 the authorized id and element
     * 1 the time.
     */
    private final Map<String, List<long[]>> records = new ConcurrentHashMap<>();

    public static synchronized BleRecordManager getInstance() {
        if (instance == null) {
            instance = new BleRecordManager();
        }
        return instance;
    }

    /**
     * 门锁没有连着时不同步，下次上报再试；从上传成功后保存的记录索引读起，读到的记录上传服务器（cmd 251），
     * 成功后保存最后一条的时间为记录索引；上传失败的记录下次再读再传，已在列表里的不再加入
     */
    public void syncRecord(String familyId, Device device) {
        // A null device or a lock that is not connected is a silent no-op.
        if (device == null || !SmartLockBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
            return;
        }
        BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
        // The read index is keyed by extAddr, while the cache below is keyed by deviceId.
        long last = ExtAddrRecorder.getRecordIndex(device.getExtAddr());
        List<long[]> fresh = lock.recordsAfter(last);
        // No new records means no cache change and no upload.
        if (fresh.isEmpty()) {
            return;
        }
        List<long[]> list = records.get(device.getDeviceId());
        if (list == null) {
            list = new ArrayList<>();
            records.put(device.getDeviceId(), list);
        }
        // Reads after the newest cached time, or after the stored index if the cache is empty. For
        // example, with a cached last time of 1000, only records after 1000 are appended.
        list.addAll(lock.recordsAfter(list.isEmpty() ? last : list.get(list.size() - 1)[1]));
        // The next index is the time of the last fresh record; fresh times 1200 and 1300 give
        // 1300. This assumes the lock returns records oldest first.
        long recordIndex = fresh.get(fresh.size() - 1)[1];
        List<Map<String, Long>> data = new ArrayList<>();
        // Each record is sent as a map with keys authorizedId and time.
        for (long[] record : fresh) {
            Map<String, Long> item = new HashMap<>();
            item.put("authorizedId", record[0]);
            item.put("time", record[1]);
            data.add(item);
        }
        UploadDeviceDataRequest.<Map<String, Long>>create(device.getBlueExtAddr(), recordIndex).upload(device, data);
        AppLogger.device().debug("synced " + fresh.size() + " ble lock records of " + device.getDeviceId());
    }

    /**
     * 已同步的记录，按时间先后
     */
    public List<long[]> getRecords(String deviceId) {
        List<long[]> list = records.get(deviceId);
        // Returns a copy, so callers cannot change the cache; an unknown device gives an empty
        // list.
        return list == null ? new ArrayList<long[]>() : new ArrayList<>(list);
    }

    /**
     * 删除设备时清掉它的记录
     */
    public void clear(String familyId, String deviceId) {
        // Only deviceId keys the cache; familyId plays no part in the removal.
        records.remove(deviceId);
    }
}
