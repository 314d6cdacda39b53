/*
 * Persists linkage rows keyed on linkageId, singly or in batches with optional host uids, and
 * reads the largest sequence among a family's undeleted linkages.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 联动（linkage表）
 */
public class LinkageDao extends BaseDao<Linkage> {
    public LinkageDao() {
        tableName = "linkage";
    }

    @Override
    public ContentValues toContentValues(Linkage bo) {
        return toValues(bo);
    }

    @Override
    public Linkage parseCursor(Cursor cursor) {
        return fromCursor(cursor, Linkage.class);
    }

    @Override
    public void save(Linkage bo) {
        saveOrUpdateWhere(bo, "linkageId = ?", keyArgs(bo, "linkageId"));
    }

    public void save(List<Linkage> linkages, String... uid) {
        saveAll(linkages, uid);
    }

    /**
     * 家庭中联动的最大序号，没有联动时为0
     */
    public int getMaxSequence(String familyId) {
        // With undeleted linkages at sequences 1, 3 and 7, the result is 7. Deleted rows do not
        // count.
        return queryIntFrom("max(sequence)", "delFlag = 0 and familyId = ?", new String[]{StringUtil2.nullToEmpty(familyId)});
    }
}
