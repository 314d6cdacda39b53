/*
 * Stores push settings keyed on messagePushId. It reads one setting of a given type for a family,
 * either at family level with no device or for one specific device.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 消息推送设置（messagePush表）
 */
public class MessagePushDao extends BaseDao<MessagePush> {
    public MessagePushDao() {
        tableName = "messagePush";
    }

    @Override
    public ContentValues toContentValues(MessagePush bo) {
        return toValues(bo);
    }

    @Override
    public MessagePush parseCursor(Cursor cursor) {
        return fromCursor(cursor, MessagePush.class);
    }

    @Override
    public void save(MessagePush bo) {
        saveOrUpdateWhere(bo, "messagePushId = ?", keyArgs(bo, "messagePushId"));
    }

    public MessagePush getFamilyPush(String familyId, int type) {
        // Family-level settings are the rows whose deviceId is null or empty, so a device-specific
        // row of the same type never comes back here.
        return findFirst("delFlag = 0 and familyId = ? and type = ? and (deviceId is null or deviceId = '')",
                new String[]{StringUtil2.nullToEmpty(familyId), String.valueOf(type)});
    }

    public MessagePush getDevicePush(String familyId, String deviceId, int type) {
        // type is bound as text, so type 3 is passed as "3".
        return findFirst("delFlag = 0 and familyId = ? and deviceId = ? and type = ?",
                new String[]{StringUtil2.nullToEmpty(familyId), StringUtil2.nullToEmpty(deviceId), String.valueOf(type)});
    }
}
