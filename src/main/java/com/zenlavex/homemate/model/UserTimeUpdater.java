/*
 * Records the change time of a lock's user list in a private SharedPreferences file, keyed by the
 * lock's extended address. A null address or a time of zero or less is ignored, so an earlier
 * stored value stays in place.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 记录门锁（按扩展地址）用户列表的最近修改时间，之后同步门锁用户时以此为准
 */
public class UserTimeUpdater {
    private static final String PREFS = "lock_user_update_time";

    private UserTimeUpdater() {
    }

    /**
     * @param userUpdateTime 门锁返回的用户修改时间，0 表示没有，不记录
     */
    public static void update(String extAddr, long userUpdateTime) {
        if (extAddr == null || userUpdateTime <= 0) {
            return;
        }
        // apply writes asynchronously: the new value can be read from memory at once, but it
        // reaches disk later.
        ViHomeApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(extAddr, userUpdateTime).apply();
    }
}
