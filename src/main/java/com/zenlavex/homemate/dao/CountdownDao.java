/*
 * Maps device countdown beans to the countdown table, keyed by countdownId, and lists a device's
 * countdowns.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 设备倒计时（countdown表）
 */
public class CountdownDao extends BaseDao<Countdown> {
    public CountdownDao() {
        tableName = "countdown";
    }

    @Override
    public ContentValues toContentValues(Countdown bo) {
        return toValues(bo);
    }

    @Override
    public Countdown parseCursor(Cursor cursor) {
        return fromCursor(cursor, Countdown.class);
    }

    @Override
    public void save(Countdown bo) {
        // Upsert on countdownId, so one device can hold many countdown rows.
        saveOrUpdateWhere(bo, "countdownId = ?", keyArgs(bo, "countdownId"));
    }

    public List<Countdown> selectCountdowns(String deviceId) {
        // Returns undeleted countdowns of the device in ascending createTime order, and a null
        // deviceId is bound as an empty string.
        return findList("delFlag = 0 and deviceId = ? order by createTime", new String[]{StringUtil2.nullToEmpty(deviceId)});
    }

    public void insertCountdown(Countdown countdown) {
        // A null bean is skipped.
        if (countdown != null) {
            save(countdown);
        }
    }
}
