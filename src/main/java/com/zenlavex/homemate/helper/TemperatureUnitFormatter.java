/*
 * Stores and reads the chosen temperature unit text under the key "unit" in the private
 * "temperature_unit" preferences file.
 */
package com.zenlavex.homemate.helper;

import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 温度单位：用户在温度单位设置里选择的单位文字，没有选择时为传入的摄氏度单位
 */
public class TemperatureUnitFormatter {
    private static SharedPreferences sp() {
        return ViHomeApplication.getContext().getSharedPreferences("temperature_unit", 0);
    }

    /**
     * 保存用户选择的单位文字
     */
    public static void setUnit(String unit) {
        // apply() writes to disk asynchronously but updates the in-memory value at once, so the
        // next format call already sees the new unit.
        sp().edit().putString("unit", unit).apply();
    }

    /**
     * 当前单位的文字
     */
    public static String format(String celsiusUnit) {
        return sp().getString("unit", celsiusUnit);
    }

    public static String getUnitSymbol(String celsiusUnit) {
        return format(celsiusUnit);
    }

    /**
     * 当前单位是否为摄氏度
     */
    public static boolean isCelsius(String celsiusUnit, String defaultUnit) {
        String unit = sp().getString("unit", defaultUnit);
        // A null stored or default unit counts as Celsius; for example, a stored "F" checked
        // against celsiusUnit "C" returns false.
        return unit == null || unit.equals(celsiusUnit);
    }
}
