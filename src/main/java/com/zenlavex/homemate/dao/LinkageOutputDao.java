/*
 * Persists linkage outputs keyed on linkageOutputId and deletes them by any column or by a list of
 * ids. It has the same shape as LinkageConditionDao but no read queries.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

/**
 * 联动输出（linkageOutput表）
 */
public class LinkageOutputDao extends BaseDao<LinkageOutput> {
    public LinkageOutputDao() {
        tableName = "linkageOutput";
    }

    @Override
    public ContentValues toContentValues(LinkageOutput bo) {
        return toValues(bo);
    }

    @Override
    public LinkageOutput parseCursor(Cursor cursor) {
        return fromCursor(cursor, LinkageOutput.class);
    }

    @Override
    public void save(LinkageOutput bo) {
        saveOrUpdateWhere(bo, "linkageOutputId = ?", keyArgs(bo, "linkageOutputId"));
    }

    public void save(List<LinkageOutput> outputs, String... uid) {
        saveAll(outputs, uid);
    }

    public void delete(String field, String value) {
        deleteByField(field, value);
    }

    /**
     * A null list does nothing. Each id is deleted in its own call.
     */
    public void deleteByIds(List<String> ids) {
        if (ids != null) {
            for (String id : ids) {
                deleteByField("linkageOutputId", id);
            }
        }
    }
}
