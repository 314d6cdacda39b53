/*
 * Sorts a lux reading into three levels with localized labels, where each threshold value already
 * belongs to the higher level.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.aztech.AztechKyla.R;

/**
 * 光照传感器（类型 18）亮度等级。value1 为照度（lux）：50 以下暗，500 以下适中，以上明亮。
 * 返回 {等级 1-3, 等级文字}
 */
public class LightLevelUtil {
    private static final int DIM_LUX = 50;
    private static final int BRIGHT_LUX = 500;

    public static String[] getLevelArray(Context context, int lux) {
        // Example: 49 lux is level 1, 50 lux is level 2, and 500 lux is level 3.
        if (lux < DIM_LUX) {
            return new String[]{"1", context.getString(R.string.uic_light_level_dim)};
        } else if (lux < BRIGHT_LUX) {
            return new String[]{"2", context.getString(R.string.uic_light_level_medium)};
        }
        return new String[]{"3", context.getString(R.string.uic_light_level_bright)};
    }

    public static String[] getLevelLabels(Context context, int lux) {
        return getLevelArray(context, lux);
    }
}
