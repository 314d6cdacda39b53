/*
 * Maps home navigation tab beans to the appNaviTab table, keyed by naviTabId, and lists tabs of
 * one type for a source.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 首页导航tab（appNaviTab表）
 */
public class AppNaviTabDao extends BaseDao<AppNaviTab> {
    public AppNaviTabDao() {
        tableName = "appNaviTab";
    }

    @Override
    public ContentValues toContentValues(AppNaviTab bo) {
        return toValues(bo);
    }

    @Override
    public AppNaviTab parseCursor(Cursor cursor) {
        return fromCursor(cursor, AppNaviTab.class);
    }

    @Override
    public void save(AppNaviTab bo) {
        // Upsert on naviTabId, so saving a tab with an existing id overwrites that row.
        saveOrUpdateWhere(bo, "naviTabId = ?", keyArgs(bo, "naviTabId"));
    }

    /**
     * 某类导航tab，source为空的行对所有来源有效
     */
    public List<AppNaviTab> queryTabs(String naviType, String source) {
        // For source "app" this returns rows whose source is "app", null or empty, ordered by
        // sequence. Deleted rows are excluded, and null arguments are bound as empty strings.
        return findList("delFlag = 0 and naviType = ? and (source = ? or source is null or source = '') order by sequence",
                new String[]{StringUtil2.nullToEmpty(naviType), StringUtil2.nullToEmpty(source)});
    }

    /**
     * Same result as queryTabs with the same arguments.
     */
    public List<AppNaviTab> selectNaviTabs(String naviType, String source) {
        return queryTabs(naviType, source);
    }
}
