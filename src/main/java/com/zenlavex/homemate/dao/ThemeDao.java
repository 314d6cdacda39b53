/*
 * Accesses light theme rows in the theme table, each keyed by themeId. A theme belongs to a device
 * through deviceId. queryByDeviceId lists a device's live themes, oldest first by createTime, and
 * delete removes a device's themes by that field instead of by key.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 灯光主题（theme表）
 */
public class ThemeDao extends BaseDao<Theme> {
    private static ThemeDao instance;

    public ThemeDao() {
        tableName = "theme";
    }

    public static synchronized ThemeDao getInstance() {
        if (instance == null) {
            instance = new ThemeDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Theme bo) {
        return toValues(bo);
    }

    @Override
    public Theme parseCursor(Cursor cursor) {
        return fromCursor(cursor, Theme.class);
    }

    @Override
    public void save(Theme bo) {
        saveOrUpdateWhere(bo, "themeId = ?", keyArgs(bo, "themeId"));
    }

    public Theme getTheme(String themeId) {
        // An empty or null themeId returns null at once, so no query runs with an empty key.
        if (TextUtils.isEmpty(themeId)) {
            return null;
        }
        return findFirst("delFlag = 0 and themeId = ?", new String[]{themeId});
    }

    public List<Theme> queryByDeviceId(String deviceId) {
        return findList("delFlag = 0 and deviceId = ? order by createTime", new String[]{StringUtil2.nullToEmpty(deviceId)});
    }

    /**
     * The argument is a deviceId, not a themeId, so every theme of that device is removed.
     */
    public void delete(String deviceId) {
        deleteByField("deviceId", deviceId);
    }
}
