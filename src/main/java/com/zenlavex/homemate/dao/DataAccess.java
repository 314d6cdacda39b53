/*
 * Base for all table access: opens the app database through DbHelper, builds SQL fragments, reads
 * cursors, and converts between beans and rows by reflection. columns decides which bean fields
 * are table columns. toValues, keyArgs and fromCursor all use that list, so adding a field of a
 * mappable type to a bean adds a column to its reads and writes. Subclasses set tableName in their
 * constructor and build their queries from these helpers.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.DbHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问基类：打开应用自己的数据库（DbHelper），拼接sql，读取游标，以及bean与表行之间的转换。
 * 表的列就是bean（及其父类）的基本类型与String字段，字段名即列名。
 */
public class DataAccess {
    /**
     * One context shared by all dao instances, set by init or lazily on first use.
     */
    private static Context appContext;

    /**
     * 子类在构造方法里设置自己的表名
     */
    protected String tableName;
    protected SQLiteDatabase writableDb;

    /**
     * Opening can fail here: the error is logged and writableDb stays null, while getDb opens
     * again on each call.
     */
    public DataAccess() {
        try {
            writableDb = getDb();
        } catch (Exception e) {
            AppLogger.database().logException(e);
        }
    }

    /**
     * 用应用的context打开数据库，之后所有的dao共用它
     */
    public static void init(Context context) {
        if (context != null) {
            // Prefers the application context, so a short-lived Activity is not kept alive, and
            // falls back to the given context when getApplicationContext returns null.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            DbHelper.getInstance(appContext);
        }
    }

    private static Context context() {
        if (appContext == null) {
            // Covers the case where init was never called, by using the application's static
            // context.
            init(ViHomeApplication.getContext());
        }
        return appContext;
    }

    public SQLiteDatabase getDb() {
        // Asks the helper on every call rather than caching.
        return DbHelper.getInstance(context()).getWritableDatabase();
    }

    /**
     * Calls go in the order beginTransaction, setTransactionSuccessful, endTransaction. Without
     * the middle call, SQLiteDatabase rolls the work back on end.
     */
    protected void beginTransaction() {
        getDb().beginTransaction();
    }

    protected void setTransactionSuccessful() {
        getDb().setTransactionSuccessful();
    }

    protected void endTransaction() {
        try {
            // Exceptions from ending are logged and swallowed, so callers in a finally block do
            // not throw.
            getDb().endTransaction();
        } catch (Exception e) {
            AppLogger.database().logException(e);
        }
    }

    // 以下拼接的前缀都以 "where " 结尾，后面接条件，如 "uid = ? and deviceId = ?"
    protected String selectFrom(String table) {
        // Every prefix below ends in "where ", so a condition must follow. Pass it through
        // buildWhere to get "1 = 1" when it is empty.
        return "select * from " + table + " where ";
    }

    protected String deleteFrom(String table) {
        return "delete from " + table + " where ";
    }

    protected String selectColumn(String table, String column) {
        return "select " + column + " from " + table + " where ";
    }

    protected String countFrom(String table) {
        return "select count(*) from " + table + " where ";
    }

    /**
     * column可以是表达式，如 max(sequence)
     */
    protected String selectFromJoin(String column, String table) {
        // Same text as selectColumn; the caller's column or expression goes in as is.
        return "select " + column + " from " + table + " where ";
    }

    protected String selectFromInner(String column, String table) {
        // Wraps the column in max(), for example selectFromInner("sequence", "t") gives "select
        // max(sequence) from t where ".
        return "select max(" + column + ") from " + table + " where ";
    }

    protected String countFromJoin(String column, String table) {
        // Counts distinct values of the column, not rows.
        return "select count(distinct " + column + ") from " + table + " where ";
    }

    /**
     * 空条件查全部；one为true时只取一行
     */
    protected String buildWhere(String selection, boolean... one) {
        // buildWhere("", true) gives "1 = 1 limit 1", and buildWhere("uid = ?") comes back
        // unchanged. Only the first flag is read.
        String where = TextUtils.isEmpty(selection) ? "1 = 1" : selection;
        if (one != null && one.length > 0 && one[0]) {
            where += " limit 1";
        }
        return where;
    }

    /**
     * sqlite不能绑定null参数
     */
    protected boolean isValid(String[] args) {
        // A null array counts as valid. {"a", null} fails with a warning.
        if (args != null) {
            for (String arg : args) {
                if (arg == null) {
                    AppLogger.database().warn("null sql argument");
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean hasRow(Cursor cursor) {
        // False for a null or empty cursor, and otherwise leaves the cursor on row 0.
        return cursor != null && cursor.moveToFirst();
    }

    protected String readString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives -1 from getColumnIndex, which turns into null here and into 0 in
        // the two readers below, instead of an exception.
        return index < 0 ? null : cursor.getString(index);
    }

    protected long readLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    protected int readInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    protected void closeCursor(Cursor cursor) {
        DbHelper.closeCursor(cursor);
    }

    /**
     * bean的可存字段（含父类），即表的列
     */
    public static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to, but not including, Object, so subclass fields come before
        // superclass ones and same-named fields from both are each listed.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Keeps instance, non-transient, non-synthetic fields of a mappable type, and
                // makes them accessible so private fields can be read and written.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    public static String sqlType(Class<?> t) {
        // Booleans are stored as INTEGER. Other types, such as char, short or Date, give null and
        // therefore are not columns.
        if (t == String.class) {
            return "TEXT";
        } else if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        } else if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /**
     * 取bean中这些列的值作为sql参数（缺少的值为null，isValid会拒绝）
     */
    protected static String[] keyArgs(Object bo, String... names) {
        // For each name, the first field with that name is used. For userId "u1" the result is
        // {"u1"}, and an int 5 becomes "5". A name with no matching field or a null value leaves
        // null in its slot.
        String[] args = new String[names.length];
        List<Field> fields = columns(bo.getClass());
        for (int i = 0; i < names.length; i++) {
            for (Field f : fields) {
                if (f.getName().equals(names[i])) {
                    try {
                        Object v = f.get(bo);
                        args[i] = v == null ? null : String.valueOf(v);
                    } catch (IllegalAccessException e) {
                        AppLogger.database().logException(e);
                    }
                    break;
                }
            }
        }
        return args;
    }

    protected static ContentValues toValues(Object bo) {
        ContentValues cv = new ContentValues();
        // A null bean gives empty values rather than an exception.
        if (bo == null) {
            return cv;
        }
        try {
            for (Field f : columns(bo.getClass())) {
                Object v = f.get(bo);
                // 列名加引号，字段名与sql关键字相同（如order）时也能写入
                String name = "\"" + f.getName() + "\"";
                if (v == null) {
                    // Null fields are written as explicit NULL, so an update clears those columns
                    // instead of keeping old values.
                    cv.putNull(name);
                } else if (v instanceof String) {
                    cv.put(name, (String) v);
                } else if (v instanceof Boolean) {
                    // true becomes 1 and false becomes 0, which fromCursor reads back with != 0.
                    cv.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer) {
                    cv.put(name, (Integer) v);
                } else if (v instanceof Long) {
                    cv.put(name, (Long) v);
                } else if (v instanceof Double) {
                    cv.put(name, (Double) v);
                } else if (v instanceof Float) {
                    cv.put(name, (Float) v);
                } else if (v instanceof byte[]) {
                    cv.put(name, (byte[]) v);
                }
            }
        } catch (IllegalAccessException e) {
            AppLogger.database().logException(e);
        }
        return cv;
    }

    protected static <B> B fromCursor(Cursor cursor, Class<B> cls) {
        try {
            // Needs an accessible no-argument constructor. Any failure here or below is logged and
            // gives null for the whole row.
            B bo = cls.newInstance();
            for (Field f : columns(cls)) {
                int i = cursor.getColumnIndex(f.getName());
                // A missing column or an SQL NULL keeps whatever the constructor left in the
                // field, such as 0 or null.
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(bo, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(bo, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(bo, cursor.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(bo, cursor.getInt(i) != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(bo, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(bo, cursor.getFloat(i));
                } else if (t == byte[].class) {
                    f.set(bo, cursor.getBlob(i));
                }
            }
            return bo;
        } catch (Exception e) {
            AppLogger.database().logException(e);
            return null;
        }
    }
}
