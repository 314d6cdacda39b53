/*
 * Reads and writes sensorData rows, each keyed by the pair of uid and deviceId that DbHelper
 * declares as this table's primary key. Both save methods hand off to BaseDao helpers.
 * getSensorData picks the newest live row for a uid.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 传感器数据（sensorData表）
 */
public class SensorDataDao extends BaseDao<SensorData> {
    public SensorDataDao() {
        tableName = "sensorData";
    }

    @Override
    public ContentValues toContentValues(SensorData bo) {
        return toValues(bo);
    }

    @Override
    public SensorData parseCursor(Cursor cursor) {
        return fromCursor(cursor, SensorData.class);
    }

    @Override
    public void save(SensorData bo) {
        saveOrUpdateWhere(bo, "uid = ? and deviceId = ?", keyArgs(bo, "uid", "deviceId"));
    }

    public void save(List<SensorData> list, String... uid) {
        saveAll(list, uid);
    }

    public SensorData getSensorData(String uid) {
        // deviceId is not filtered here, so when one uid has several devices the row with the
        // largest timestamp wins. Rows with a nonzero delFlag are skipped.
        return findFirst("delFlag = 0 and uid = ? order by timestamp desc", new String[]{StringUtil2.nullToEmpty(uid)});
    }
}
