/*
 * Keeps one flag per family in a private shared-preferences file. markRequested writes true under
 * the family id, and needsPermission reads it back, so the flag stays false for any family that
 * has not been marked.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 设置家庭位置前的定位权限说明：每个家庭只说明一次，之后直接申请权限
 */
public class PositionPermissionHelper {
    private static final String PREFS = "family_position_permission";

    private PositionPermissionHelper() {
    }

    /**
     * @return true：已经说明过，直接申请权限
     */
    public static boolean needsPermission(String familyId) {
        // String.valueOf turns a null id into the key "null", so all null ids share one flag.
        return prefs().getBoolean(String.valueOf(familyId), false);
    }

    /**
     * 说明已显示，下次直接申请权限
     */
    public static void markRequested(String familyId) {
        prefs().edit().putBoolean(String.valueOf(familyId), true).apply();
    }

    private static SharedPreferences prefs() {
        return ViHomeApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
