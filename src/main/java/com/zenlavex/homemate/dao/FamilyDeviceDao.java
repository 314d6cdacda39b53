/*
 * Works on the same device table as DeviceManager but as a plain mapper. parseCursor fills no room
 * or floor names, save matches by deviceId, and the only added operation removes a family's device
 * rows.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 家庭的设备行
 */
public class FamilyDeviceDao extends BaseDao<Device> {
    private static FamilyDeviceDao instance;

    public FamilyDeviceDao() {
        tableName = "device";
    }

    public static synchronized FamilyDeviceDao getInstance() {
        if (instance == null) {
            instance = new FamilyDeviceDao();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Device bo) {
        return toValues(bo);
    }

    @Override
    public Device parseCursor(Cursor cursor) {
        return fromCursor(cursor, Device.class);
    }

    @Override
    public void save(Device bo) {
        saveOrUpdateWhere(bo, "deviceId = ?", keyArgs(bo, "deviceId"));
    }

    /**
     * 删除该家庭的设备行（userId只用于日志）
     */
    public void deleteFamilyDevices(String userId, String familyId) {
        // Logs before the empty check, so the attempt is recorded even when nothing is deleted.
        AppLogger.database().info("delete devices of family " + familyId + " for user " + userId);
        if (!TextUtils.isEmpty(familyId)) {
            // Matches only the rows' own familyId and ignores delFlag, so rows marked deleted are
            // removed too, while devices tied to the family only through a bound hub uid stay.
            deleteWhere("familyId = ?", new String[]{familyId});
        }
    }
}
