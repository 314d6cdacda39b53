/*
 * A second accessor for the devicePropertyStatus table with its own shared instance. It writes
 * with the same deviceId-plus-property key as DevicePropertyDao and answers reads by handing them
 * to DevicePropertyDao's shared instance.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;

/**
 * 设备属性状态（devicePropertyStatus表）
 */
public class DevicePropertyStatusDao extends BaseDao<DevicePropertyStatus> {
    private static DevicePropertyStatusDao instance;

    public DevicePropertyStatusDao() {
        tableName = "devicePropertyStatus";
    }

    public static synchronized DevicePropertyStatusDao getInstance() {
        if (instance == null) {
            instance = new DevicePropertyStatusDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(DevicePropertyStatus bo) {
        return toValues(bo);
    }

    @Override
    public DevicePropertyStatus parseCursor(Cursor cursor) {
        return fromCursor(cursor, DevicePropertyStatus.class);
    }

    @Override
    public void save(DevicePropertyStatus bo) {
        saveOrUpdateWhere(bo, "deviceId = ? and property = ?", keyArgs(bo, "deviceId", "property"));
    }

    public DevicePropertyStatus getDevicePropertyStatus(String uid, String property) {
        // Takes a hub uid and a property name, not a device id, matching getProperty.
        return DevicePropertyDao.getInstance().getProperty(uid, property);
    }
}
