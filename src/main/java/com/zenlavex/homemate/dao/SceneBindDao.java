/*
 * Persists scene bindings keyed on sceneBindId and deletes them by any column or by a list of ids.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * 情景绑定（sceneBind表）
 */
public class SceneBindDao extends BaseDao<SceneBind> {
    public SceneBindDao() {
        tableName = "sceneBind";
    }

    @Override
    public ContentValues toContentValues(SceneBind bo) {
        return toValues(bo);
    }

    @Override
    public SceneBind parseCursor(Cursor cursor) {
        return fromCursor(cursor, SceneBind.class);
    }

    @Override
    public void save(SceneBind bo) {
        saveOrUpdateWhere(bo, "sceneBindId = ?", keyArgs(bo, "sceneBindId"));
    }

    /**
     * field is a column name chosen by the caller; deleteByField matches it against value.
     */
    public void delete(String field, String value) {
        deleteByField(field, value);
    }

    public void deleteByIds(List<String> ids) {
        // A null list does nothing. Each id is deleted in its own call.
        if (ids != null) {
            for (String id : ids) {
                deleteByField("sceneBindId", id);
            }
        }
    }
}
