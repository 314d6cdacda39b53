/*
 * Tells whether a camera can be used now, which needs both the camera hardware feature and a
 * granted camera permission.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 相机是否可用
 */
public class CameraUtil {

    /** 设备有相机，且已授予相机权限 */
    public static boolean isCameraAvailable() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            // Before the application Context exists, the camera counts as unavailable.
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                && PermissionUtil.hasPermission(android.Manifest.permission.CAMERA);
    }
}
