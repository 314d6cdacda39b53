/*
 * Deletes a device's deviceExtra rows through the shared database. It extends DataAccess rather
 * than BaseDao, so it maps no beans itself.
 */
package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.DbHelper;

/**
 * 设备的附加信息（deviceExtra表）
 */
public class DeviceExtraDao extends DataAccess {
    private static DeviceExtraDao instance;

    public DeviceExtraDao() {
        tableName = "deviceExtra";
    }

    /**
     * Synchronized lazy creation of one shared instance.
     */
    public static synchronized DeviceExtraDao getInstance() {
        if (instance == null) {
            instance = new DeviceExtraDao();
        }
        return instance;
    }

    public void delete(String deviceId) {
        // Null is skipped, but an empty string still runs a delete that matches rows with an empty
        // deviceId.
        if (deviceId == null) {
            return;
        }
        // Holds DbHelper.LOCK during the delete, so it is serialized with other code that takes
        // the same lock.
        synchronized (DbHelper.LOCK) {
            try {
                getDb().delete(tableName, "deviceId = ?", new String[]{deviceId});
            } catch (Exception e) {
                // Failures are logged and not rethrown, so callers cannot tell whether rows were
                // removed.
                AppLogger.database().logException(e);
            }
        }
    }
}
