package com.zenlavex.homemate.util;

import android.text.TextUtils;

import java.util.List;

/**
 * SQL 条件片段
 */
public class SqlUtil {

    /**
     * 逗号连接，用于 in (...) 条件，如 ["5","7"] 得到 "5,7"；null 得到 ""
     */
    public static String join(List<String> values) {
        return values == null ? "" : TextUtils.join(",", values);
    }
}
