/*
 * Maps clothes horse countdown beans to the clotheShorseCountdown table, keyed by deviceId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

/**
 * 晾衣架倒计时
 */
public class ClotheShorseCountdownDao extends BaseDao<ClotheShorseCountdown> {
    public ClotheShorseCountdownDao() {
        tableName = "clotheShorseCountdown";
    }

    @Override
    public ContentValues toContentValues(ClotheShorseCountdown bo) {
        return toValues(bo);
    }

    @Override
    public ClotheShorseCountdown parseCursor(Cursor cursor) {
        return fromCursor(cursor, ClotheShorseCountdown.class);
    }

    @Override
    public void save(ClotheShorseCountdown bo) {
        // Keyed on deviceId, so each device keeps at most one countdown row here and a new save
        // for the device replaces it.
        saveOrUpdateWhere(bo, "deviceId = ?", keyArgs(bo, "deviceId"));
    }
}
