/*
 * Maps per-language product type names to the appProductTypeLanguage table, keyed by id, with
 * lookup by product name id and language.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 产品类型的多语言名称
 */
public class AppProductTypeLanguageDao extends BaseDao<AppProductTypeLanguage> {
    public AppProductTypeLanguageDao() {
        tableName = "appProductTypeLanguage";
    }

    @Override
    public ContentValues toContentValues(AppProductTypeLanguage bo) {
        return toValues(bo);
    }

    @Override
    public AppProductTypeLanguage parseCursor(Cursor cursor) {
        return fromCursor(cursor, AppProductTypeLanguage.class);
    }

    @Override
    public void save(AppProductTypeLanguage bo) {
        // Upsert on id. A second row for the same productNameId and language with another id is
        // kept alongside.
        saveOrUpdateWhere(bo, "id = ?", keyArgs(bo, "id"));
    }

    public AppProductTypeLanguage getProductLanguage(String productNameId, String language) {
        // Takes the first undeleted row, and null arguments are bound as empty strings.
        return findFirst("delFlag = 0 and productNameId = ? and language = ?",
                new String[]{StringUtil2.nullToEmpty(productNameId), StringUtil2.nullToEmpty(language)});
    }
}
