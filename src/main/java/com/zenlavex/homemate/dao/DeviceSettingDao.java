/*
 * Stores per-device parameter settings in the deviceSetting table through one shared instance
 * created on first use; rows are matched by deviceSettingId when saved and removed per device.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceSetting;

/**
 * 设备参数设置（deviceSetting表）
 */
public class DeviceSettingDao extends BaseDao<DeviceSetting> {
    private static DeviceSettingDao instance;

    public DeviceSettingDao() {
        tableName = "deviceSetting";
    }

    public static synchronized DeviceSettingDao getInstance() {
        if (instance == null) {
            instance = new DeviceSettingDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(DeviceSetting bo) {
        return toValues(bo);
    }

    @Override
    public DeviceSetting parseCursor(Cursor cursor) {
        return fromCursor(cursor, DeviceSetting.class);
    }

    @Override
    public void save(DeviceSetting bo) {
        // deviceSettingId is the match key, so one device can own several setting rows.
        saveOrUpdateWhere(bo, "deviceSettingId = ?", keyArgs(bo, "deviceSettingId"));
    }

    public void delete(String deviceId) {
        // Removes setting rows by the deviceId column, not by deviceSettingId.
        deleteByField("deviceId", deviceId);
    }
}
