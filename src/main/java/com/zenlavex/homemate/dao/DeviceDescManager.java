/*
 * Maps device model descriptions to the deviceDesc table, keyed by deviceDescId. It finds a
 * description by model, by appDeviceId, or by a device's own model.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;

/**
 * 设备型号描述（deviceDesc表）
 */
public class DeviceDescManager extends BaseDao<DeviceDesc> {
    public DeviceDescManager() {
        tableName = "deviceDesc";
    }

    @Override
    public ContentValues toContentValues(DeviceDesc bo) {
        return toValues(bo);
    }

    @Override
    public DeviceDesc parseCursor(Cursor cursor) {
        return fromCursor(cursor, DeviceDesc.class);
    }

    @Override
    public void save(DeviceDesc bo) {
        saveOrUpdateWhere(bo, "deviceDescId = ?", keyArgs(bo, "deviceDescId"));
    }

    /**
     * Gives the same result as queryDeviceDescByModel.
     */
    public DeviceDesc getDeviceDesc(String model) {
        return queryDeviceDescByModel(model);
    }

    public DeviceDesc queryDeviceDescByModel(String model) {
        // A null or empty model returns null without querying.
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        return findFirst("delFlag = 0 and model = ?", new String[]{model});
    }

    public DeviceDesc queryDeviceDescByAppDeviceId(int appDeviceId) {
        // The int is bound as its decimal string, for example 12 becomes "12", and only undeleted
        // rows match.
        return findFirst("delFlag = 0 and appDeviceId = ?", new String[]{String.valueOf(appDeviceId)});
    }

    /**
     * 按型号查找，型号为空时用设备自己的型号
     */
    public DeviceDesc queryDeviceDesc(Device device, String model) {
        // An explicit model wins. The device's model is used only when model is empty, and if both
        // are missing the result is null.
        if (TextUtils.isEmpty(model) && device != null) {
            model = device.getModel();
        }
        return queryDeviceDescByModel(model);
    }
}
