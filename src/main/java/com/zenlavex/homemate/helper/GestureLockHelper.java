/*
 * Provides two static lookups: the last session id used with a given hub, delegated to
 * SessionKeys, and whether the gesture lock is on.
 */
package com.zenlavex.homemate.helper;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.SessionKeys;

/**
 * 手势锁设置，以及与主机最近一次使用的会话
 */
public class GestureLockHelper {
    /**
     * 与该主机最近一次使用的会话id
     */
    public static String getSessionId(Context context, String uid) {
        return SessionKeys.getSessionId(context, uid);
    }

    public static boolean isGestureLockEnabled() {
        // Reads "enabled" from the private "gesture_lock" preferences file; with no stored value
        // the lock counts as off.
        return ViHomeApplication.getContext().getSharedPreferences("gesture_lock", 0).getBoolean("enabled", false);
    }
}
