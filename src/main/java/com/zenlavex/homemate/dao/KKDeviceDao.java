/*
 * Maps KKDevice objects to kkDevice rows through a lazily created shared instance, with kkDeviceId
 * as the match condition when saving.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.KKDevice;

/**
 * 酷控遥控设备（kkDevice表）
 */
public class KKDeviceDao extends BaseDao<KKDevice> {
    private static KKDeviceDao instance;

    /**
     * The inherited queries and writes use the tableName set here.
     */
    public KKDeviceDao() {
        tableName = "kkDevice";
    }

    public static synchronized KKDeviceDao getInstance() {
        if (instance == null) {
            instance = new KKDeviceDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(KKDevice bo) {
        return toValues(bo);
    }

    @Override
    public KKDevice parseCursor(Cursor cursor) {
        return fromCursor(cursor, KKDevice.class);
    }

    @Override
    public void save(KKDevice bo) {
        saveOrUpdateWhere(bo, "kkDeviceId = ?", keyArgs(bo, "kkDeviceId"));
    }
}
