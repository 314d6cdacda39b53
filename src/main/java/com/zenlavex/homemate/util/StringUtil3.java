/*
 * Null-safe equality in which two nulls are equal but null and "" are not.
 */
package com.zenlavex.homemate.util;

/**
 * 字符串比较
 */
public class StringUtil3 {

    /** 都为 null 或内容相同 */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
