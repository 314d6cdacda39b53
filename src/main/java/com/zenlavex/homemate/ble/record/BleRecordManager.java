package com.zenlavex.homemate.ble.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.model.UploadDeviceDataRequest;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙门锁的开锁记录：门锁连着时读取上次同步之后的新记录，按设备保存（每条为 授权 id、时间秒）
 */
public class BleRecordManager {
    private static final String PREFS = "ble_lock_record_sync";
    private static BleRecordManager instance;
    private final Map<String, List<long[]>> records = new ConcurrentHashMap<>();

    public static synchronized BleRecordManager getInstance() {
        if (instance == null) {
            instance = new BleRecordManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return ViHomeApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 门锁没有连着时不同步，下次上报再试；读到的新记录上传服务器（cmd 251），成功后保存最后一条的时间为记录索引
     */
    public void syncRecord(String familyId, Device device) {
        if (device == null || !SmartLockBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
            return;
        }
        BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
        String key = familyId + "/" + device.getDeviceId();
        long last = prefs().getLong(key, 0);
        List<long[]> fresh = lock.recordsAfter(last);
        if (fresh.isEmpty()) {
            return;
        }
        List<long[]> list = records.get(device.getDeviceId());
        if (list == null) {
            list = new ArrayList<>();
            records.put(device.getDeviceId(), list);
        }
        list.addAll(fresh);
        long recordIndex = fresh.get(fresh.size() - 1)[1];
        prefs().edit().putLong(key, recordIndex).apply();
        List<Map<String, Long>> data = new ArrayList<>();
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
        return list == null ? new ArrayList<long[]>() : new ArrayList<>(list);
    }

    /**
     * 删除设备时清掉它的记录和同步位置
     */
    public void clear(String familyId, String deviceId) {
        records.remove(deviceId);
        prefs().edit().remove(familyId + "/" + deviceId).apply();
    }
}
