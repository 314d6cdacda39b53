/*
 * Converts between floor-heating action values and displayed temperatures. value2 is stored as an
 * offset from FloorHeatUtil.MIN_TEMPERATURE and value1 is read as the mode.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * 地暖（类型 112）"temperature setting" 动作：value1 为工作模式（8 开），value2 为温度减 10
 */
public class TemperatureUtil {
    private static final String UNIT = "\u2103";

    public static int getMode(Action action) {
        return action == null ? 0 : action.getValue1();
    }

    public static int getTemperature(Action action) {
        // A null action reads as the minimum temperature, the same as a value2 of 0.
        return action == null ? FloorHeatUtil.MIN_TEMPERATURE : action.getValue2() + FloorHeatUtil.MIN_TEMPERATURE;
    }

    /** 动作 value2 对应的温度数值文字 */
    public static String formatTemperature(int value2) {
        return String.valueOf(value2 + FloorHeatUtil.MIN_TEMPERATURE);
    }

    /** 可选的温度："10℃" 到 "30℃" */
    public static List<String> getTemperatureOptions(Context context) {
        List<String> options = new ArrayList<>();
        // The upper bound of 30 is inclusive; UNIT is the degree Celsius sign.
        for (int t = FloorHeatUtil.MIN_TEMPERATURE; t <= 30; t++) {
            options.add(t + UNIT);
        }
        return options;
    }
}
