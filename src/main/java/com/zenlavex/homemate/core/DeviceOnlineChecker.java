/*
 * Keeps the newest report time for each uid in a static map and answers isOnline from it. When the
 * map has no recent time, isOnline falls back to the stored statuses of the uid's devices. Callers
 * fill the map through saveReportTime or saveUpdateTime.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 判断主机（uid）是否在线：最近10分钟内收到过它的属性上报，或者它下面有设备状态为在线
 */
public class DeviceOnlineChecker {
    /**
     * The report window is 600,000 ms.
     */
    private static final long REPORT_WINDOW_MS = 10 * 60 * 1000L;
    /** uid -> 最近一次收到上报的时间（毫秒） */
    private static final ConcurrentHashMap<String, Long> reportTimes = new ConcurrentHashMap<>();

    /** 收到该主机（的设备）上报的时间 */
    public static void saveReportTime(String uid, String deviceId, long timeMillis) {
        if (!TextUtils.isEmpty(uid)) {
            Long old = reportTimes.get(uid);
            // Older or equal times are ignored, so reports that arrive out of order never move the
            // stored time back.
            if (old == null || old < timeMillis) {
                reportTimes.put(uid, timeMillis);
            }
        }
    }

    /** 上报里设备状态的更新时间（毫秒），也算作该主机的上报时间 */
    public static void saveUpdateTime(String uid, String deviceId, long timeMillis) {
        // Same effect as saveReportTime.
        saveReportTime(uid, deviceId, timeMillis);
    }

    public static boolean isOnline(Context context, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        Long reportTime = reportTimes.get(uid);
        // The window is strictly under 10 minutes: a report at 0 ms counts as online up to 599,999
        // ms later, but not at 600,000 ms.
        if (reportTime != null && System.currentTimeMillis() - reportTime < REPORT_WINDOW_MS) {
            return true;
        }
        // Failing that, any device under the uid with an online status is enough.
        for (Device device : DeviceManager.getInstance().getDevicesByUid(uid)) {
            DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(device.getDeviceId());
            if (status != null && status.isOnline()) {
                return true;
            }
        }
        return false;
    }
}
