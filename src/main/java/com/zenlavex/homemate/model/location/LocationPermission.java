/*
 * Static helpers for location permission: one checks whether either fine or coarse location is
 * granted, and the other opens this app's system details page so the user can grant it. The
 * private constructor keeps the class from being instantiated.
 */
package com.zenlavex.homemate.model.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * 定位权限的检查与设置入口
 */
public class LocationPermission {

    private LocationPermission() {
    }

    /**
     * 精确或大致定位权限有一个即可
     */
    public static boolean hasPermission(Context context) {
        // Either permission on its own is enough for this check to return true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开本应用的系统设置页，让用户授予定位权限
     */
    public static void openSettings(Context context) {
        // The "package" URI with this app's package name makes the settings screen open on this
        // app's detail page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application context. Without it the start fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
