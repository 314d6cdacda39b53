/*
 * Renders the idc number as plain decimal text, e.g. 2 becomes "2".
 */
package com.zenlavex.homemate.data;

/**
 * 账号所在数据中心（idc）的文字形式
 */
public class IdcFormatter {
    public static String format(int idc) {
        return String.valueOf(idc);
    }
}
