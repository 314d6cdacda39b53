/*
 * Persists device join-in records in the deviceJoinIn table through BaseDao with one shared
 * instance created on first use; save matches rows by deviceJoinInId, and no queries are added
 * beyond those inherited.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceJoinIn;

/**
 * 设备入网记录
 */
public class DeviceJoinInDao extends BaseDao<DeviceJoinIn> {
    private static DeviceJoinInDao instance;

    public DeviceJoinInDao() {
        tableName = "deviceJoinIn";
    }

    public static synchronized DeviceJoinInDao getInstance() {
        if (instance == null) {
            instance = new DeviceJoinInDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(DeviceJoinIn bo) {
        return toValues(bo);
    }

    @Override
    public DeviceJoinIn parseCursor(Cursor cursor) {
        return fromCursor(cursor, DeviceJoinIn.class);
    }

    @Override
    public void save(DeviceJoinIn bo) {
        // deviceJoinInId is the row key: a record whose id already exists replaces that row.
        saveOrUpdateWhere(bo, "deviceJoinInId = ?", keyArgs(bo, "deviceJoinInId"));
    }
}
