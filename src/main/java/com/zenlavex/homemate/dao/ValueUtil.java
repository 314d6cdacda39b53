/*
 * Serves the customChannel table for CustomChannel rows, keyed by customChannelId, through a
 * lazily created shared instance. getCustomChannels lists a device's live channels.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 自定义频道（customChannel表）
 */
public class ValueUtil extends BaseDao<CustomChannel> {
    private static ValueUtil instance;

    public ValueUtil() {
        tableName = "customChannel";
    }

    public static synchronized ValueUtil getInstance() {
        if (instance == null) {
            instance = new ValueUtil();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(CustomChannel bo) {
        return toValues(bo);
    }

    @Override
    public CustomChannel parseCursor(Cursor cursor) {
        return fromCursor(cursor, CustomChannel.class);
    }

    @Override
    public void save(CustomChannel bo) {
        saveOrUpdateWhere(bo, "customChannelId = ?", keyArgs(bo, "customChannelId"));
    }

    public List<CustomChannel> getCustomChannels(String deviceId) {
        // Sorted by sequence, with channel breaking ties, so a device's channels come back in a
        // stable order.
        return findList("delFlag = 0 and deviceId = ? order by sequence, channel", new String[]{StringUtil2.nullToEmpty(deviceId)});
    }
}
