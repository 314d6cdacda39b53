/*
 * Deletes the local data of the devices under one gateway uid that belong to the given family,
 * handing each removal to DeviceHelper.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除设备及其本地数据
 */
public class DeviceDeleteUtils {

    /** 删除主机 uid 在家庭 familyId 下的全部设备（familyId 为空时不看家庭） */
    public static void deleteGatewayDevices(Context context, String familyId, String uid) {
        List<Device> devices = DeviceManager.getInstance().getDevicesByUid(uid);
        if (devices == null || devices.isEmpty()) {
            return;
        }
        // Matches are collected first and deleted in a second loop, so no deletion runs while the
        // fetched list is being scanned.
        List<Device> toDelete = new ArrayList<>();
        for (Device device : devices) {
            // Devices with no family id are deleted too, as are all devices when familyId is
            // empty; null entries are skipped.
            if (device != null && (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(device.getFamilyId())
                    || familyId.equals(device.getFamilyId()))) {
                toDelete.add(device);
            }
        }
        AppLogger.getDataLogger().info("deleteGatewayDevices uid:" + uid + ",count:" + toDelete.size());
        for (Device device : toDelete) {
            DeviceHelper.deleteDeviceData(context, device);
        }
    }
}
