/*
 * Accesses the devicePropertyStatus table. Rows are saved keyed by deviceId and property together,
 * while getProperty looks them up by hub uid and property name. DevicePropertyStatusDao works on
 * the same table with the same save key and routes its lookup through this class.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 设备属性状态（按主机uid查询）
 */
public class DevicePropertyDao extends BaseDao<DevicePropertyStatus> {
    private static DevicePropertyDao instance;

    public DevicePropertyDao() {
        tableName = "devicePropertyStatus";
    }

    public static synchronized DevicePropertyDao getInstance() {
        if (instance == null) {
            instance = new DevicePropertyDao();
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
        // Two key columns: a device holds one row per property, and saving the same pair replaces
        // that row.
        saveOrUpdateWhere(bo, "deviceId = ? and property = ?", keyArgs(bo, "deviceId", "property"));
    }

    /**
     * 主机uid下某个属性的状态，如 online、music_play_status
     */
    public DevicePropertyStatus getProperty(String uid, String property) {
        // If several devices under one uid carry the same property, only the first matching row is
        // returned.
        return findFirst("delFlag = 0 and uid = ? and property = ?",
                new String[]{StringUtil2.nullToEmpty(uid), StringUtil2.nullToEmpty(property)});
    }
}
