/*
 * Maps per-language navigation tab names to the appNaviTabLanguage table, keyed by
 * naviTabLanguageId, with lookup by tab and language.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 导航tab的多语言名称
 */
public class AppNaviTabLanguageDao extends BaseDao<AppNaviTabLanguage> {
    public AppNaviTabLanguageDao() {
        tableName = "appNaviTabLanguage";
    }

    @Override
    public ContentValues toContentValues(AppNaviTabLanguage bo) {
        return toValues(bo);
    }

    @Override
    public AppNaviTabLanguage parseCursor(Cursor cursor) {
        return fromCursor(cursor, AppNaviTabLanguage.class);
    }

    @Override
    public void save(AppNaviTabLanguage bo) {
        // Upsert on naviTabLanguageId, not on the tab and language pair, so two ids can hold names
        // for the same pair.
        saveOrUpdateWhere(bo, "naviTabLanguageId = ?", keyArgs(bo, "naviTabLanguageId"));
    }

    public AppNaviTabLanguage selectNaviTabLanguage(String naviTabId, String language) {
        // Returns only the first undeleted match, or whatever findFirst gives when nothing
        // matches.
        return findFirst("delFlag = 0 and naviTabId = ? and language = ?",
                new String[]{StringUtil2.nullToEmpty(naviTabId), StringUtil2.nullToEmpty(language)});
    }
}
