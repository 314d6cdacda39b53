/*
 * Stores key codes for KK remote devices. It saves codes by kkIrId, lists a device's codes in
 * sequence order, and bulk-deletes them by device or by family.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 酷控按键码（kkIr表）
 */
public class KKIrDao extends BaseDao<KKIr> {
    private static KKIrDao instance;

    public KKIrDao() {
        tableName = "kkIr";
    }

    public static synchronized KKIrDao getInstance() {
        if (instance == null) {
            instance = new KKIrDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(KKIr bo) {
        return toValues(bo);
    }

    @Override
    public KKIr parseCursor(Cursor cursor) {
        return fromCursor(cursor, KKIr.class);
    }

    @Override
    public void save(KKIr bo) {
        saveOrUpdateWhere(bo, "kkIrId = ?", keyArgs(bo, "kkIrId"));
    }

    public void insertKKIr(KKIr kkIr) {
        // A null code is skipped quietly instead of being passed to save.
        if (kkIr != null) {
            save(kkIr);
        }
    }

    public List<KKIr> getKKIrs(String deviceId) {
        // A null deviceId is bound as "", so only codes with an empty deviceId come back.
        return findList("delFlag = 0 and deviceId = ? order by sequence", new String[]{StringUtil2.nullToEmpty(deviceId)});
    }

    /**
     * 删除deviceId或familyId为id的按键码
     */
    public void delete(String id) {
        if (!TextUtils.isEmpty(id)) {
            // One id is matched against both columns, so a family id clears all of that family's
            // codes. There is no delFlag condition, so rows are removed whatever their delFlag.
            deleteWhere("deviceId = ? or familyId = ?", new String[]{id, id});
        }
    }
}
