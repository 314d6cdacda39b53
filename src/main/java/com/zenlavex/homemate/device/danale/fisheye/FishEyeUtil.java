/*
 * Display settings for fisheye cameras: a default lens circle, and the installation scene stored
 * per device id in private preferences.
 */
package com.zenlavex.homemate.device.danale.fisheye;

import android.content.Context;

import com.danale.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 鱼眼摄像头的显示参数
 */
public class FishEyeUtil {
    private static final String PREFS = "danale_fisheye";
    private static final String KEY_SCENE = "display_scene_";
    /**
     * 镜头成像圆：圆心 x、圆心 y、半径，均为画面的比例；摄像头未另给时成像圆居中并内切画面高度
     */
    private static final float[] DEFAULT_CIRCLE = {0.5f, 0.5f, 0.5f};

    public static float[] getFishEyeInfo(Device device) {
        // Returns a copy for any device, so a caller that changes the array cannot alter the
        // default.
        return DEFAULT_CIRCLE.clone();
    }

    /**
     * 安装方式：0 吸顶（垂直），1 壁挂（水平）；未设置时按吸顶处理
     */
    public static int getFishDisplayScene(String deviceId) {
        return ViHomeApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_SCENE + deviceId, 0);
    }
}
