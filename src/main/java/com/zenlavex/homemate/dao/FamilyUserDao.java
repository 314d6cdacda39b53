/*
 * Persists family member rows in the familyMember table through a lazily created shared instance,
 * one row per familyMemberId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.FamilyMember;

import java.util.List;

/**
 * 家庭成员（familyMember表）
 */
public class FamilyUserDao extends BaseDao<FamilyMember> {
    private static FamilyUserDao instance;

    public FamilyUserDao() {
        tableName = "familyMember";
    }

    public static synchronized FamilyUserDao getInstance() {
        if (instance == null) {
            instance = new FamilyUserDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(FamilyMember bo) {
        return toValues(bo);
    }

    @Override
    public FamilyMember parseCursor(Cursor cursor) {
        return fromCursor(cursor, FamilyMember.class);
    }

    @Override
    public void save(FamilyMember bo) {
        // familyMemberId is the match condition, so saving the same member again goes through
        // saveOrUpdateWhere on that id.
        saveOrUpdateWhere(bo, "familyMemberId = ?", keyArgs(bo, "familyMemberId"));
    }

    public void save(List<FamilyMember> members) {
        // The list overload gives the whole batch to saveAll instead of calling save once per
        // member.
        saveAll(members);
    }
}
