/*
 * Turns loosely typed values into ints, parsing trimmed strings with Integer.parseInt and mapping
 * null, empty or unparseable input to 0.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

/**
 * 红外设备相关的数值转换。无法转换时为 0。
 */
public class IrDeviceUtil {

    /** Integer、其他数字或数字字符串转为 Integer */
    public static Integer asInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // Other Number types go through intValue, so 3.9 gives 3 and values beyond the int
            // range wrap.
            return ((Number) value).intValue();
        }
        return value == null ? 0 : toInteger(value.toString());
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    public static Integer toInteger(String value) {
        return parseInt(value);
    }

    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
