/*
 * Maps camera information beans to the cameraInfo table, keyed by cameraInfoId, with lookup by
 * uid.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 摄像头信息（cameraInfo表）
 */
public class CameraInfoDao extends BaseDao<CameraInfo> {
    public CameraInfoDao() {
        tableName = "cameraInfo";
    }

    @Override
    public ContentValues toContentValues(CameraInfo bo) {
        return toValues(bo);
    }

    @Override
    public CameraInfo parseCursor(Cursor cursor) {
        return fromCursor(cursor, CameraInfo.class);
    }

    @Override
    public void save(CameraInfo bo) {
        // Upsert on cameraInfoId, so several rows may share one uid.
        saveOrUpdateWhere(bo, "cameraInfoId = ?", keyArgs(bo, "cameraInfoId"));
    }

    public void insertCameraInfo(CameraInfo cameraInfo) {
        // A null bean is ignored rather than passed to save.
        if (cameraInfo != null) {
            save(cameraInfo);
        }
    }

    public CameraInfo getCameraInfo(String uid) {
        // If several undeleted rows share the uid, only the first is returned.
        return findFirst("delFlag = 0 and uid = ?", new String[]{StringUtil2.nullToEmpty(uid)});
    }
}
