/*
 * Holds timing rows, keyed by timingId, for both devices and scenes. A scene's timings store the
 * scene number in the deviceId column, so the two list queries differ only in how they filter uid.
 * Both return live rows ordered by hour, then minute.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 定时（timing表）；情景的定时以情景编号为deviceId
 */
public class TimingDao extends BaseDao<Timing> {
    private static TimingDao instance;

    public TimingDao() {
        tableName = "timing";
    }

    public static synchronized TimingDao getInstance() {
        if (instance == null) {
            instance = new TimingDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Timing bo) {
        return toValues(bo);
    }

    @Override
    public Timing parseCursor(Cursor cursor) {
        return fromCursor(cursor, Timing.class);
    }

    @Override
    public void save(Timing bo) {
        saveOrUpdateWhere(bo, "timingId = ?", keyArgs(bo, "timingId"));
    }

    public List<Timing> selectDeviceTimings(String deviceId) {
        // Sorting by hour, then minute, lists timings in clock order, e.g. 7:30 before 8:05.
        return findList("delFlag = 0 and deviceId = ? order by hour, minute", new String[]{StringUtil2.nullToEmpty(deviceId)});
    }

    public List<Timing> selectSceneTimings(String familyId, String sceneNo) {
        // A scene timing matches if its uid equals the familyId or if it has no uid, null or
        // empty. Note that sceneNo binds to deviceId and familyId binds to uid.
        return findList("delFlag = 0 and deviceId = ? and (uid = ? or uid is null or uid = '') order by hour, minute",
                new String[]{StringUtil2.nullToEmpty(sceneNo), StringUtil2.nullToEmpty(familyId)});
    }
}
