/*
 * Keeps rows in the statusRecord table keyed by uid and deviceId, the same pair DbHelper declares
 * as this table's primary key. getInstance gives a shared instance, though the public constructor
 * also allows separate ones. Lookups take the deviceId from a Device, while deletion takes it as a
 * plain string.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 设备状态记录序号（statusRecord表）
 */
public class StatusRecordDao extends BaseDao<StatusRecord> {
    private static StatusRecordDao instance;

    public StatusRecordDao() {
        tableName = "statusRecord";
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each create a shared
     * instance.
     */
    public static synchronized StatusRecordDao getInstance() {
        if (instance == null) {
            instance = new StatusRecordDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(StatusRecord bo) {
        return toValues(bo);
    }

    @Override
    public StatusRecord parseCursor(Cursor cursor) {
        return fromCursor(cursor, StatusRecord.class);
    }

    @Override
    public void save(StatusRecord bo) {
        saveOrUpdateWhere(bo, "uid = ? and deviceId = ?", keyArgs(bo, "uid", "deviceId"));
    }

    public StatusRecord getStatusRecord(String uid, Device device) {
        // A null device returns null without a query, since the device's deviceId is part of the
        // key.
        if (device == null) {
            return null;
        }
        return findFirst("delFlag = 0 and uid = ? and deviceId = ?",
                new String[]{StringUtil2.nullToEmpty(uid), StringUtil2.nullToEmpty(device.getDeviceId())});
    }

    public void deleteStatusRecord(String uid, String deviceId) {
        // Matches rows whatever their delFlag, unlike getStatusRecord, which only reads rows with
        // delFlag 0.
        deleteWhere("uid = ? and deviceId = ?", new String[]{StringUtil2.nullToEmpty(uid), StringUtil2.nullToEmpty(deviceId)});
    }
}
