/*
 * Gives singleton access to security rows keyed on securityId and looks up a family's undeleted
 * row for a given secType.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 安防（security表）
 */
public class SecurityDao extends BaseDao<Security> {
    private static SecurityDao instance;

    public SecurityDao() {
        tableName = "security";
    }

    public static synchronized SecurityDao getInstance() {
        if (instance == null) {
            instance = new SecurityDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Security bo) {
        return toValues(bo);
    }

    @Override
    public Security parseCursor(Cursor cursor) {
        return fromCursor(cursor, Security.class);
    }

    @Override
    public void save(Security bo) {
        saveOrUpdateWhere(bo, "securityId = ?", keyArgs(bo, "securityId"));
    }

    public Security getSecurity(String familyId, int secType) {
        // A null familyId is bound as "", and secType is bound as text, so 1 is passed as "1".
        // Only one matching row is returned, through findFirst.
        return findFirst("delFlag = 0 and familyId = ? and secType = ?",
                new String[]{StringUtil2.nullToEmpty(familyId), String.valueOf(secType)});
    }
}
