/*
 * Writes values reported by power devices into powerData as device, name, value and time, with
 * time in seconds. It extends DataAccess directly and builds each row by hand rather than mapping
 * an object.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.DbHelper;

/**
 * 电量类设备上报的数值（powerData表）：每个设备每项一个最新值，如 power、mainsCurrent、currentOverload
 */
public class PowerDataDao extends DataAccess {
    private static PowerDataDao instance;

    public PowerDataDao() {
        tableName = "powerData";
    }

    public static synchronized PowerDataDao getInstance() {
        if (instance == null) {
            instance = new PowerDataDao();
        }
        return instance;
    }

    public void saveValue(String deviceId, String name, int value) {
        // Milliseconds are divided down to whole seconds, so 1700000000123 ms becomes 1700000000.
        save(deviceId, name, value, System.currentTimeMillis() / 1000);
    }

    /**
     * 保存功率及其上报时间（秒）
     */
    public void savePower(String deviceId, int power, long time) {
        save(deviceId, "power", power, time);
    }

    private void save(String deviceId, String name, int value, long time) {
        // A null deviceId is dropped quietly; name is not checked.
        if (deviceId == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("deviceId", deviceId);
        cv.put("name", name);
        cv.put("value", value);
        cv.put("time", time);
        // Writes are serialized on DbHelper.LOCK. SQLiteDatabase.replace inserts the row, or
        // replaces the row it conflicts with on a uniqueness constraint. Exceptions are logged and
        // swallowed, so the caller never sees a failed write.
        synchronized (DbHelper.LOCK) {
            try {
                getDb().replace(tableName, null, cv);
            } catch (Exception e) {
                AppLogger.database().logException(e);
            }
        }
    }
}
