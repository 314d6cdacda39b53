/*
 * Stores remote key bindings keyed on remoteBindId. It lists a device's own bindings and deletes
 * every binding that belongs to a device or points at it.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.RemoteBind;

import java.util.List;

/**
 * 遥控器按键绑定（remoteBind表）
 */
public class RemoteBindDao extends BaseDao<RemoteBind> {
    public RemoteBindDao() {
        tableName = "remoteBind";
    }

    @Override
    public ContentValues toContentValues(RemoteBind bo) {
        return toValues(bo);
    }

    @Override
    public RemoteBind parseCursor(Cursor cursor) {
        return fromCursor(cursor, RemoteBind.class);
    }

    @Override
    public void save(RemoteBind bo) {
        saveOrUpdateWhere(bo, "remoteBindId = ?", keyArgs(bo, "remoteBindId"));
    }

    /**
     * 删除该设备自己的按键绑定以及绑定到该设备的按键
     */
    public void delete(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            // An empty id skips deletion. Matching both columns also removes other devices' keys
            // that are bound to this device.
            deleteWhere("deviceId = ? or bindedDeviceId = ?", new String[]{deviceId, deviceId});
        }
    }

    /**
     * 设备（按键或MixPad）自己的按键绑定
     */
    public List<RemoteBind> selectRemoteBinds(String deviceId) {
        return findList("delFlag = 0 and deviceId = ?", new String[]{deviceId});
    }
}
