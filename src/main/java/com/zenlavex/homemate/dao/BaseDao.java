/*
 * Generic SQLite access for one table of BaseBo records: subclasses supply the row mapping
 * (toContentValues, parseCursor) and a per-item save, and inherit batch saving, upserts, lookups,
 * counts and deletes against the inherited tableName. Most methods hold DbHelper.LOCK across both
 * the query and the reading of its cursor; the findXxxByColumn helpers hold it only while
 * queryCursorWhere issues the query. Apart from queryCursor, errors are caught and logged instead
 * of thrown, so callers get null, 0, -1, false or an empty list. Most methods first pass their
 * argument array through isValid and skip all database work when it is rejected.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.DbHelper;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter binds each DAO to one BaseBo subtype; tableName, the database accessors and
 * the SQL fragment builders used below come from the superclass.
 */
public abstract class BaseDao<T extends BaseBo> extends DataAccess {
    /**
     * Application context, taken once when the DAO instance is created.
     */
    protected Context context = ViHomeApplication.getContext();

    /**
     * Maps a record to column values; replace2 and saveOrUpdateWhere build their write values
     * through it.
     */
    public abstract ContentValues toContentValues(T bo);

    /**
     * Builds one record from the cursor's current row; the find methods call it only after
     * moveToFirst or moveToNext has placed the cursor on a row.
     */
    public abstract T parseCursor(Cursor cursor);

    /**
     * Per-item write used by saveAll, which calls it inside an open transaction while holding
     * DbHelper.LOCK.
     */
    public abstract void save(T t);

    /**
     * Only the first vararg is read, as a uid stamped onto every item before it is saved; further
     * varargs are ignored.
     */
    public long saveAll(List<T> bos, String... param) {
        long updateTime = 0;
        if (bos != null && bos.size() > 0) {
            String uid = null;
            if (param != null && param.length > 0) {
                uid = param[0];
            }
            synchronized (DbHelper.LOCK) {
                try {
                    // All saves share one transaction, so a failure in any item rolls back the
                    // items already saved in this call.
                    beginTransaction();
                    for (int i = 0, size = bos.size(); i < size; i++) {
                        T t = bos.get(i);
                        if (uid != null) {
                            t.setUid(uid);
                        }
                        // The returned value is the largest updateTime among the saved items, or 0
                        // when the list is null or empty. If a save throws, 0 is returned.
                        updateTime = Math.max(updateTime, t.getUpdateTime());
                        save(t);
                    }
                    // Reached only when every save succeeded; without it endTransaction rolls
                    // everything back.
                    setTransactionSuccessful();
                } catch (Exception e) {
                    updateTime = 0;
                    AppLogger.common().logException(e);
                } finally {
                    // Runs on both paths, so the transaction is committed or rolled back before
                    // the lock is released.
                    endTransaction();
                }
            }

        }
        return updateTime;
    }

    /**
     * 不使用事务
     *
     * @param t 需要保存的对象
     */
    public void replace2(T t) {
        // Writes without a transaction, through db.replace, which inserts the row or replaces an
        // existing row that conflicts on a unique constraint.
        synchronized (DbHelper.LOCK) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDb();
                ContentValues cv = toContentValues(t);
                db.replace(tableName, null, cv);
            } catch (Exception e) {
                AppLogger.common().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Upsert with caller-supplied values: the same where string drives the existence probe, the
     * delete and the update, so it must read correctly when appended to selectFrom and when passed
     * as an update clause.
     */
    public void saveOrUpdate(T t, ContentValues cv, String where, String[] selectionArgs) {
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(selectFrom(tableName) + where, selectionArgs);
                    // A matching row with delFlag 1 on the incoming record is deleted instead of
                    // updated. When no row matches, the values are inserted even if delFlag is 1.
                    if (cursor.moveToFirst()) {
                        if (t.getDelFlag() == 1) {
                            getDb().execSQL(deleteFrom(tableName) + where, selectionArgs);
                        } else {
                            getDb().update(tableName, cv, where, selectionArgs);
                        }
                    } else {
                        getDb().insert(tableName, null, cv);
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }

    }

    /**
     * Same flow as saveOrUpdate, but the column values come from toContentValues and are only
     * built on the update or insert branch.
     */
    public void saveOrUpdateWhere(T t, String where, String[] selectionArgs) {
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(selectFrom(tableName) + where, selectionArgs);
                    if (cursor.moveToFirst()) {
                        if (t.getDelFlag() == 1) {
                            getDb().execSQL(deleteFrom(tableName) + where, selectionArgs);
                        } else {
                            ContentValues cv = toContentValues(t);
                            getDb().update(tableName, cv, where, selectionArgs);
                        }
                    } else {
                        ContentValues cv = toContentValues(t);
                        getDb().insert(tableName, null, cv);
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    closeCursor(cursor);
                }
            }
        }

    }

    /**
     * 更新数据
     *
     * @param where 格式： field = ?
     */
    public void updateWhere(ContentValues cv, String where, String[] selectionArgs) {
        // Returns silently when isValid rejects the arguments, so no update happens and nothing is
        // logged.
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                try {
                    getDb().update(tableName, cv, where, selectionArgs);
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                }
            }
        }
    }

    /**
     * Returns the first matching row parsed, or null when no row matches, the arguments are
     * rejected or the query throws.
     */
    public T findFirst(String selection, String[] selectionArgs, boolean... one) {
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(selectFrom(tableName) + buildWhere(selection, one),
                            selectionArgs);
                    // The return inside try still runs the finally block, so the cursor is closed
                    // after parseCursor has read it.
                    return cursor.moveToFirst() ? parseCursor(cursor) : null;
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return null;
    }

    /**
     * No selectFrom prefix is added here: the SQL is just buildWhere(where, one), so the caller's
     * where has to carry the whole select statement.
     */
    public T findFirstByClause(String where, String[] selectionArgs, boolean... one) {
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(buildWhere(where, one), selectionArgs);
                    return cursor.moveToFirst() ? parseCursor(cursor) : null;
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty list, never null, when nothing matches or the arguments are rejected.
     */
    public List<T> findList(String selection, String[] selectionArgs, boolean... one) {
        List<T> list = new ArrayList<T>();

        if (isValid(selectionArgs)) {
            String sql = selectFrom(tableName) + buildWhere(selection, one);
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        list.add(parseCursor(cursor));
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Runs caller-built SQL unchanged; parseCursor must be able to read every row shape that SQL
     * yields.
     */
    public List<T> findAllBySql(String sql, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        list.add(parseCursor(cursor));
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Both tables are filtered to delFlag = 0 before the caller's where is joined with AND, so
     * where must be a non-empty condition. Example: tableName device, joinTable room, both columns
     * roomId, where "device.uid = ?" gives SELECT device.* FROM device INNER JOIN room ON
     * device.roomId = room.roomId WHERE device.delFlag = 0 AND room.delFlag = 0 AND device.uid =
     * ?.
     */
    public List<T> findAllJoin(String joinTable, String columnName, String secondColumnName, String where, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        if (isValid(selectionArgs)) {
            String sql = String.format("SELECT %s FROM %s INNER JOIN %s ON %s.%s = %s.%s " +
                            "WHERE %s.%s = %s AND %s.%s = %s AND %s",
                    tableName + ".*", tableName, joinTable, tableName, columnName, joinTable, secondColumnName,
                    tableName, "delFlag", "0", joinTable, "delFlag", "0", where);
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        list.add(parseCursor(cursor));
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }


    /**
     * Collects one column of each matching row as strings, in cursor order; duplicates are kept.
     */
    public List<String> findColumnValues(String columnName, String selection,
                                         String[] selectionArgs, boolean... one) {
        List<String> list = new ArrayList<String>();

        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(
                            selectColumn(tableName, columnName)
                                    + buildWhere(selection, one), selectionArgs);
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(cursor.getColumnIndex(columnName)));
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }


    /**
     * Same join and delFlag filters as findAllJoin, but selects only tableName.resultColumnName,
     * which is read back by its bare column name.
     */
    public List<String> findColumnValuesJoin(String resultColumnName, String joinTable, String cloumnName, String secondColumnName, String where, String[] selectionArgs) {
        List<String> list = new ArrayList<String>();
        if (isValid(selectionArgs)) {
            String sql = String.format("SELECT %s.%s FROM %s INNER JOIN %s ON %s.%s = %s.%s " +
                            "WHERE %s.%s = %s AND %s.%s = %s AND %s",
                    tableName, resultColumnName, tableName, joinTable, tableName, cloumnName, joinTable, secondColumnName,
                    tableName, "delFlag", "0", joinTable, "delFlag", "0", where);
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(sql, selectionArgs);
                    while (cursor.moveToNext()) {
                        list.add(readString(cursor, resultColumnName));
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return list;
    }

    /**
     * Returns 0 when nothing matches or the query fails. The where passed on has already been
     * through buildWhere with the caller's flags, and queryCursorWhere runs it through buildWhere
     * again with no flags.
     */
    public long findLongByColumn(String columnName, String selection,
                                 String[] selectionArgs, boolean... one) {
        long time = 0;
        Cursor cursor = null;
        try {
            cursor = queryCursorWhere(tableName, columnName, buildWhere(selection, one), selectionArgs);
            // The cursor is read after queryCursorWhere has released DbHelper.LOCK, so this read
            // is not guarded by the lock.
            if (hasRow(cursor)) {
                time = readLong(cursor, columnName);
            }
        } catch (Exception e) {
            AppLogger.common().logException(e);
        } finally {
            closeCursor(cursor);
        }
        return time;
    }

    /**
     * Returns null when no row matches, and also when queryCursorWhere gave back a null cursor
     * because of rejected arguments or a failed query.
     */
    public String findStringByColumn(String columnName, String selection,
                                     String[] selectionArgs, boolean... one) {
        String result = null;
        Cursor cursor = null;
        try {
            cursor = queryCursorWhere(tableName, columnName, buildWhere(selection, one), selectionArgs);

            if (cursor != null && cursor.moveToFirst()) {
                result = readString(cursor, columnName);
            }
        } catch (Exception e) {
            AppLogger.common().logException(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Defaults to -1, unlike findLongByColumn and count, which default to 0; callers must test
     * against -1 for no row.
     */
    public int findIntByColumn(String columnName, String selection,
                               String[] selectionArgs, boolean... one) {
        int result = -1;
        Cursor cursor = null;
        try {
            cursor = queryCursorWhere(tableName, columnName, buildWhere(selection, one), selectionArgs);

            if (cursor != null && cursor.moveToFirst()) {
                result = readInt(cursor, columnName);
            }
        } catch (Exception e) {
            AppLogger.common().logException(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Holds DbHelper.LOCK only while the query runs and returns the open cursor, so the caller
     * owns it and must close it.
     */
    private Cursor queryCursorWhere(String tableName, String columnName, String where, String[] selectionArgs, boolean... one) {
        Cursor cursor = null;
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                try {
                    cursor = getDb().rawQuery(selectColumn(tableName, columnName)
                            + buildWhere(where, one), selectionArgs);

                } catch (Exception e) {
                    AppLogger.common().logException(e);
                }
            }
        }
        return cursor;
    }

    /**
     * The selection is appended straight after selectFrom with no buildWhere, so it has to be
     * written the way selectFrom's output expects.
     */
    public boolean exists(String selection, String[] selectionArgs) {
        boolean exists = false;
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(selectFrom(tableName) + selection,
                            selectionArgs);
                    exists = cursor.moveToFirst();
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return exists;
    }


    /**
     * @param whereClause 格式： field = ?
     */
    public void deleteWhere(String whereClause, String[] whereArgs) {
        if (isValid(whereArgs)) {
            synchronized (DbHelper.LOCK) {
                try {
                    // Goes through the writableDb field rather than getDb(), unlike the other
                    // writes in this class.
                    writableDb.delete(tableName, whereClause, whereArgs);
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                }
            }
        }
    }


    /**
     * Reads the single value in column 0 of the countFrom query; stays 0 when no row comes back or
     * the arguments are rejected.
     */
    public int count(String where, String[] selectionArgs, boolean... one) {
        int cnt = 0;
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(countFrom(tableName)
                            + buildWhere(where, one), selectionArgs);
                    if (cursor.moveToFirst()) {
                        cnt = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return cnt;
    }

    /**
     * Reads column 0 of the first row of the selectFromJoin query, so whichever expression
     * countColumn produces first is returned; 0 when there is no row.
     */
    public int queryIntFrom(String countColumn, String where, String[] selectionArgs,
                            boolean... one) {
        int cnt = 0;
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(
                            selectFromJoin(countColumn, tableName)
                                    + buildWhere(where, one), selectionArgs);
                    if (cursor.moveToFirst()) {
                        cnt = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return cnt;
    }

    /**
     * Same as queryIntFrom but built on selectFromInner; any non-integer value in column 0 is
     * handed to Cursor.getInt.
     */
    public int queryIntFromInner(String countColumn, String where, String[] selectionArgs,
                                 boolean... one) {
        int cnt = 0;
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(
                            selectFromInner(countColumn, tableName)
                                    + buildWhere(where, one), selectionArgs);
                    if (cursor.moveToFirst()) {
                        cnt = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return cnt;
    }

    /**
     * Same pattern over countFromJoin; all three queryInt methods return 0 both for an empty
     * result and for a failure.
     */
    public int queryIntJoined(String countColumn, String where, String[] selectionArgs,
                              boolean... one) {
        int cnt = 0;
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                Cursor cursor = null;
                try {
                    cursor = getDb().rawQuery(
                            countFromJoin(countColumn, tableName)
                                    + buildWhere(where, one), selectionArgs);
                    if (cursor.moveToFirst()) {
                        cnt = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    AppLogger.common().logException(e);
                } finally {
                    DbHelper.closeCursor(cursor);
                }
            }
        }
        return cnt;
    }

    /**
     * Runs the SQL with no bind arguments and no isValid check, holding DbHelper.LOCK for the
     * call.
     */
    public void execSql(String sql) {
        synchronized (DbHelper.LOCK) {
            try {
                getDb().execSQL(sql);
            } catch (Exception e) {
                AppLogger.common().logException(e);
            }
        }
    }

    /**
     * Logs failures to the database logger rather than the common one used by most other methods.
     */
    protected void deleteRows(String where, String[] selectionArgs) {
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                try {
                    getDb().delete(tableName, where, selectionArgs);
                } catch (Exception e) {
                    AppLogger.database().logException(e);
                }
            }
        }
    }

    /**
     * Bind arguments go through execSQL, so the statement should not be one that returns rows.
     */
    public void execSqlWhere(String sql, String[] selectionArgs) {
        if (isValid(selectionArgs)) {
            synchronized (DbHelper.LOCK) {
                try {
                    getDb().execSQL(sql, selectionArgs);
                } catch (Exception e) {
                    AppLogger.database().logException(e);
                }
            }
        }
    }

    /**
     * Runs outside DbHelper.LOCK and without a try block, so exceptions from rawQuery reach the
     * caller, who must also close the returned cursor. Returns null when columnName is empty.
     */
    protected Cursor queryCursor(String tableName, String columnName, String where, String[] whereArgs) {
        if (TextUtils.isEmpty(columnName)) {
            return null;
        }
        // The delFlag filter always names this.tableName, even when another table is queried.
        // Example: columnName name, tableName null, where "uid = ?" gives select name from device
        // where device.delFlag = 0 and uid = ? when this.tableName is device.
        String sql = String.format("select %s from %s where %s.%s = %s and %s", columnName,
                TextUtils.isEmpty(tableName) ? this.tableName : tableName,
                this.tableName,
                "delFlag", 0, where);
        return getDb().rawQuery(sql, whereArgs);
    }

    /**
     * 根据字段删除相关数据
     *
     * @param field 字段名
     * @param value 值
     */
    public void deleteByField(String field, String value) {
        // Does nothing when StringUtil2.isEmpty reports either argument as empty, so an empty
        // field or value never turns into a broad delete.
        if (!StringUtil2.isEmpty(field) && !StringUtil2.isEmpty(value)) {
            // The field name is placed into the SQL text, while only the value is bound through
            // the ? placeholder.
            deleteWhere(String.format("%s = ? ", field), new String[]{value});
        }
    }

}
