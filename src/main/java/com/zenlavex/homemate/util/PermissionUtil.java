/*
 * Checks runtime permissions against the application context. With no context, every check returns
 * false.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 运行时权限检查
 */
public class PermissionUtil {

    public static boolean hasPermission(String permission) {
        Context context = ViHomeApplication.getAppContext();
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 读写外部存储都已授权 */
    public static boolean hasStoragePermission() {
        // Both read and write access must be granted; either one alone returns false.
        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
