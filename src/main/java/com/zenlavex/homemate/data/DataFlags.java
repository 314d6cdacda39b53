/*
 * Holds feature switches: one mutable static flag, plus checks that ask the package manager
 * whether location hardware is present.
 */
package com.zenlavex.homemate.data;

import android.content.pm.PackageManager;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 功能开关
 */
public class DataFlags {
    /**
     * 主机升级状态列表是否按新格式处理
     */
    public static boolean upgradeFlag = true;

    /**
     * 本机是否有定位能力（位置自动化需要）
     */
    public static boolean isLocationSupported() {
        // Any exception from the lookup is treated as no location support, so callers get false
        // instead of a crash.
        try {
            return ViHomeApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 家庭详情里是否显示家庭位置
     */
    public static boolean isPositionEnabled() {
        return isLocationSupported();
    }
}
