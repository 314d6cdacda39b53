/*
 * Maps clothes horse status beans to the clotheShorseStatus table, keyed by deviceId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;

/**
 * 晾衣架状态
 */
public class ClotheShorseStatusDao extends BaseDao<ClotheShorseAllStatus> {
    public ClotheShorseStatusDao() {
        tableName = "clotheShorseStatus";
    }

    @Override
    public ContentValues toContentValues(ClotheShorseAllStatus bo) {
        return toValues(bo);
    }

    @Override
    public ClotheShorseAllStatus parseCursor(Cursor cursor) {
        return fromCursor(cursor, ClotheShorseAllStatus.class);
    }

    @Override
    public void save(ClotheShorseAllStatus bo) {
        // Keyed on deviceId, so a save replaces the device's earlier status row instead of adding
        // a second one.
        saveOrUpdateWhere(bo, "deviceId = ?", keyArgs(bo, "deviceId"));
    }
}
