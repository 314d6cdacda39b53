/*
 * Null-tolerant string checks used in place of direct calls that would throw on null.
 */
package com.zenlavex.homemate.device.HopeMusic.util;

/**
 * 字符串判断
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 两个都为 null 也算相等
     */
    public static boolean isEqual(String a, String b) {
        // A null a is equal only to a null b; otherwise this is case-sensitive String.equals.
        return a == null ? b == null : a.equals(b);
    }
}
