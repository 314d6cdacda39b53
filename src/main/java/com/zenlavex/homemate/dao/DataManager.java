package com.zenlavex.homemate.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.DbHelper;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 按服务器表名存取数据：表数据加载后按表名写入，以及首页的未读消息数
 */
public class DataManager extends DataAccess {
    private static DataManager instance;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * 服务器表名对应的bean，未知的表返回null
     */
    public static Class<? extends BaseBo> getBeanClass(String tableName) {
        return DbHelper.beanClass(tableName);
    }

    /**
     * 在一个事务里写入一页表数据：delFlag为1的行删除，其它按主键插入或替换；出错时回滚，异常交给调用者
     */
    public static void saveTableData(String tableName, List<? extends BaseBo> rows) {
        String[] keys = DbHelper.keyColumns(tableName);
        if (keys == null || rows == null || rows.isEmpty()) {
            return;
        }
        StringBuilder where = new StringBuilder();
        for (String key : keys) {
            where.append(where.length() > 0 ? " and " : "").append(key).append(" = ?");
        }
        DataManager dm = getInstance();
        synchronized (DbHelper.LOCK) {
            SQLiteDatabase db = dm.getDb();
            db.beginTransaction();
            try {
                for (BaseBo row : rows) {
                    if (row == null) {
                        continue;
                    }
                    String[] args = keyArgs(row, keys);
                    if (!dm.isValid(args)) {
                        continue;
                    }
                    if (row.getDelFlag() == 1) {
                        db.delete(tableName, where.toString(), args);
                    } else {
                        db.replace(tableName, null, toValues(row));
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 当前家庭里该用户未读的最新消息数
     */
    public int getUnreadMessageCount(String userId, String familyId) {
        int count = 0;
        synchronized (DbHelper.LOCK) {
            android.database.Cursor cursor = null;
            try {
                cursor = getDb().rawQuery(countFrom("messageLast") + "delFlag = 0 and readType = 0 and familyId = ?"
                                + " and (userId = ? or userId is null or userId = '')",
                        new String[]{StringUtil2.nullToEmpty(familyId), StringUtil2.nullToEmpty(userId)});
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                AppLogger.database().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return count;
    }
}
