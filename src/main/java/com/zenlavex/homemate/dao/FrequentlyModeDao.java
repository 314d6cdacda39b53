/*
 * Keeps frequently used modes for each device. There is no singleton, so callers create instances.
 * Rows are saved singly, keyed on frequentlyModeId, or in batches with optional host uids, and are
 * deleted per host by a device or family id.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 设备常用模式（frequentlyMode表）
 */
public class FrequentlyModeDao extends BaseDao<FrequentlyMode> {
    public FrequentlyModeDao() {
        tableName = "frequentlyMode";
    }

    @Override
    public ContentValues toContentValues(FrequentlyMode bo) {
        return toValues(bo);
    }

    @Override
    public FrequentlyMode parseCursor(Cursor cursor) {
        return fromCursor(cursor, FrequentlyMode.class);
    }

    @Override
    public void save(FrequentlyMode bo) {
        saveOrUpdateWhere(bo, "frequentlyModeId = ?", keyArgs(bo, "frequentlyModeId"));
    }

    /**
     * The uid varargs go to saveAll unchanged, and callers may leave them out.
     */
    public void save(List<FrequentlyMode> modes, String... uid) {
        saveAll(modes, uid);
    }

    public List<FrequentlyMode> queryFrequentlyModes(String deviceId) {
        return findList("delFlag = 0 and deviceId = ?", new String[]{StringUtil2.nullToEmpty(deviceId)});
    }

    /**
     * 删除主机uid下deviceId或familyId为id的常用模式
     */
    public void delete(String uid, String id) {
        // An empty id skips deletion. Because one id is matched against both deviceId and
        // familyId, passing a family id removes every mode in that family for the host.
        if (!TextUtils.isEmpty(id)) {
            deleteWhere("uid = ? and (deviceId = ? or familyId = ?)", new String[]{StringUtil2.nullToEmpty(uid), id, id});
        }
    }
}
