/*
 * Stores third-party account rows keyed by thirdAccountId. It finds one row by the owning userId
 * together with registerType.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 第三方账号（thirdAccount表）
 */
public class ThirdAccountDao extends BaseDao<ThirdAccount> {
    public ThirdAccountDao() {
        tableName = "thirdAccount";
    }

    @Override
    public ContentValues toContentValues(ThirdAccount bo) {
        return toValues(bo);
    }

    @Override
    public ThirdAccount parseCursor(Cursor cursor) {
        return fromCursor(cursor, ThirdAccount.class);
    }

    @Override
    public void save(ThirdAccount bo) {
        // Writes match on thirdAccountId, while getThirdAccount matches on userId and registerType
        // and returns the first live row for that pair.
        saveOrUpdateWhere(bo, "thirdAccountId = ?", keyArgs(bo, "thirdAccountId"));
    }

    public ThirdAccount getThirdAccount(String userId, int registerType) {
        // registerType is bound as its decimal text, e.g. 2 becomes "2".
        return findFirst("delFlag = 0 and userId = ? and registerType = ?",
                new String[]{StringUtil2.nullToEmpty(userId), String.valueOf(registerType)});
    }
}
