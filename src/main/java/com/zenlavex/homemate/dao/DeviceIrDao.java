/*
 * Reads and writes learned infrared keys in the deviceIr table through BaseDao, using one shared
 * instance created on first use. save matches an existing row by deviceIrId, and insertDeviceIr is
 * the entry point that skips null input. Lookups ignore rows with delFlag set and filter by
 * device, optionally narrowed to one command, returning whole rows or only the key name.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 学习的红外按键（deviceIr表）
 */
public class DeviceIrDao extends BaseDao<DeviceIr> {
    /**
     * Created on the first getInstance call; the public constructor still allows separate
     * instances.
     */
    private static DeviceIrDao instance;

    public DeviceIrDao() {
        tableName = "deviceIr";
    }

    public static synchronized DeviceIrDao getInstance() {
        if (instance == null) {
            instance = new DeviceIrDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(DeviceIr bo) {
        return toValues(bo);
    }

    @Override
    public DeviceIr parseCursor(Cursor cursor) {
        return fromCursor(cursor, DeviceIr.class);
    }

    @Override
    public void save(DeviceIr bo) {
        // deviceIrId is the match key, so saving a key whose deviceIrId already exists rewrites
        // that row instead of adding one.
        saveOrUpdateWhere(bo, "deviceIrId = ?", keyArgs(bo, "deviceIrId"));
    }

    public void insertDeviceIr(DeviceIr deviceIr) {
        if (deviceIr != null) {
            save(deviceIr);
        }
    }

    public List<DeviceIr> queryDeviceIrs(String deviceId) {
        // Keys come back in sequence order, the order in which they are listed for the device.
        return findList("delFlag = 0 and deviceId = ? order by sequence", new String[]{StringUtil2.nullToEmpty(deviceId)});
    }

    public DeviceIr queryDeviceIr(String deviceId, String command) {
        return findFirst("delFlag = 0 and deviceId = ? and command = ?",
                new String[]{StringUtil2.nullToEmpty(deviceId), StringUtil2.nullToEmpty(command)});
    }

    public DeviceIr getDeviceIr(String deviceId, String command) {
        return queryDeviceIr(deviceId, command);
    }

    /**
     * The parameter order is command then deviceId, the reverse of queryDeviceIr; the args array
     * is still built deviceId first to match the placeholders.
     */
    public String queryKeyName(String command, String deviceId) {
        return findStringByColumn("keyName", "delFlag = 0 and deviceId = ? and command = ?",
                new String[]{StringUtil2.nullToEmpty(deviceId), StringUtil2.nullToEmpty(command)});
    }
}
