/*
 * Persists the latest-message rows keyed on messageLastId. RecordRedPointChecker reads readType
 * from this same table to decide whether a family has unread items.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.MessageLast;

import java.util.List;

/**
 * 每个设备最近一条消息（messageLast表）
 */
public class MessageLastDao extends BaseDao<MessageLast> {
    public MessageLastDao() {
        tableName = "messageLast";
    }

    @Override
    public ContentValues toContentValues(MessageLast bo) {
        return toValues(bo);
    }

    @Override
    public MessageLast parseCursor(Cursor cursor) {
        return fromCursor(cursor, MessageLast.class);
    }

    @Override
    public void save(MessageLast bo) {
        saveOrUpdateWhere(bo, "messageLastId = ?", keyArgs(bo, "messageLastId"));
    }

    public void save(List<MessageLast> messages, String... uid) {
        // The batch overload passes the optional host uids on to saveAll.
        saveAll(messages, uid);
    }
}
