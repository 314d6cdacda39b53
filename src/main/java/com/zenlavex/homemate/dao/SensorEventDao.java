/*
 * Stores sensorEvent settings rows, one per uid, which matches this table's primary key of uid
 * alone. save updates or inserts by uid, getSensorEvent reads the live row for a uid, and
 * saveSensorEvent wraps save with a null guard.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 传感器报警设置（sensorEvent表），每个设备uid一条
 */
public class SensorEventDao extends BaseDao<SensorEvent> {
    public SensorEventDao() {
        tableName = "sensorEvent";
    }

    @Override
    public ContentValues toContentValues(SensorEvent bo) {
        return toValues(bo);
    }

    @Override
    public SensorEvent parseCursor(Cursor cursor) {
        return fromCursor(cursor, SensorEvent.class);
    }

    @Override
    public void save(SensorEvent bo) {
        saveOrUpdateWhere(bo, "uid = ?", keyArgs(bo, "uid"));
    }

    public SensorEvent getSensorEvent(String uid) {
        return findFirst("delFlag = 0 and uid = ?", new String[]{StringUtil2.nullToEmpty(uid)});
    }

    public void saveSensorEvent(SensorEvent sensorEvent) {
        // A null argument is ignored, so it never reaches keyArgs.
        if (sensorEvent != null) {
            save(sensorEvent);
        }
    }
}
