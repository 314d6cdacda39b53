/*
 * Maps device beans to the device table, keyed by deviceId, with one lazily created shared
 * instance. It can also remove a single device or every device of a family with one statement.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 设备表的删除操作
 */
public class DeviceDao extends BaseDao<Device> {
    private static DeviceDao instance;

    public DeviceDao() {
        tableName = "device";
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized DeviceDao getInstance() {
        if (instance == null) {
            instance = new DeviceDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Device bo) {
        return toValues(bo);
    }

    @Override
    public Device parseCursor(Cursor cursor) {
        return fromCursor(cursor, Device.class);
    }

    @Override
    public void save(Device bo) {
        // Upsert on deviceId.
        saveOrUpdateWhere(bo, "deviceId = ?", keyArgs(bo, "deviceId"));
    }

    /**
     * 删除deviceId或familyId为id的设备行
     *
     * @param sessionId 发起删除时的会话，只用于日志
     */
    public void delete(String sessionId, String id) {
        // The request is logged even when id is empty and nothing is deleted.
        AppLogger.database().info("delete device " + id + ", session " + sessionId);
        if (!TextUtils.isEmpty(id)) {
            // The same id is bound to both placeholders, so id "f1" removes the device "f1" and
            // every device whose familyId is "f1".
            deleteWhere("deviceId = ? or familyId = ?", new String[]{id, id});
        }
    }
}
