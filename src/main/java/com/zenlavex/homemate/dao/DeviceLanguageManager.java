/*
 * Stores per-language names of device models in the deviceLanguage table. Unlike the neighbouring
 * DAOs it has no shared instance, so callers construct it. Rows are matched by deviceLanguageId on
 * save and looked up by model description id plus language code, ignoring rows with delFlag set.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 设备型号的多语言名称
 */
public class DeviceLanguageManager extends BaseDao<DeviceLanguage> {
    public DeviceLanguageManager() {
        tableName = "deviceLanguage";
    }

    @Override
    public ContentValues toContentValues(DeviceLanguage bo) {
        return toValues(bo);
    }

    @Override
    public DeviceLanguage parseCursor(Cursor cursor) {
        return fromCursor(cursor, DeviceLanguage.class);
    }

    @Override
    public void save(DeviceLanguage bo) {
        saveOrUpdateWhere(bo, "deviceLanguageId = ?", keyArgs(bo, "deviceLanguageId"));
    }

    /**
     * Only the first matching row is returned, so at most one name per model and language is
     * expected.
     */
    public DeviceLanguage getDeviceLanguage(String deviceDescId, String language) {
        return findFirst("delFlag = 0 and deviceDescId = ? and language = ?",
                new String[]{StringUtil2.nullToEmpty(deviceDescId), StringUtil2.nullToEmpty(language)});
    }

    public DeviceLanguage queryDeviceLanguage(String deviceDescId, String language) {
        return getDeviceLanguage(deviceDescId, language);
    }
}
