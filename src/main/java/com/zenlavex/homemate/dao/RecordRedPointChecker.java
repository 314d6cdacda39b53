/*
 * Tells whether a family has unread items by counting its undeleted rows with readType 0 in
 * messageLast or messageSecurity.
 */
package com.zenlavex.homemate.dao;

import android.database.Cursor;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.DbHelper;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 家庭是否有未读的记录（显示红点）
 */
public class RecordRedPointChecker extends DataAccess {

    /**
     * 家庭的设备最新消息里有未读的
     */
    public boolean hasRedPoint(String familyId) {
        return exists("messageLast", familyId);
    }

    /**
     * 家庭有未读的安防消息
     */
    public boolean hasUnreadRecord(String familyId) {
        return exists("messageSecurity", familyId);
    }

    private boolean exists(String table, String familyId) {
        synchronized (DbHelper.LOCK) {
            Cursor cursor = null;
            try {
                // The table name comes only from the two fixed literals passed by the public
                // methods above. A null familyId is bound as "".
                cursor = getDb().rawQuery(countFrom(table) + "delFlag = 0 and readType = 0 and familyId = ?",
                        new String[]{StringUtil2.nullToEmpty(familyId)});
                // An empty cursor or a count of 0 gives false. Any exception also gives false, so
                // a database error hides the red point instead of propagating.
                return cursor.moveToFirst() && cursor.getInt(0) > 0;
            } catch (Exception e) {
                AppLogger.database().logException(e);
                return false;
            } finally {
                // The cursor is closed in finally while the lock is still held, on both the
                // success and the error path.
                closeCursor(cursor);
            }
        }
    }
}
