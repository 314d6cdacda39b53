/*
 * Holds two fixed lookup sets for filtering replies. The first lists command numbers whose "data
 * not found" result needs no family data reload; the second lists table names skipped when
 * counting and reading tables. Matching is exact, so table names are case-sensitive.
 */
package com.zenlavex.homemate.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 主机/服务器应答的过滤规则
 */
public class ValueUtils {
    /**
     * 不涉及家庭数据的命令（会话、心跳、账号、验证码、第三方账号、消息与家庭查询等），
     * 它们返回"数据不存在"(26)时不必重新读取家庭数据
     */
    private static final Set<Integer> IGNORED_CMDS = new HashSet<>(Arrays.asList(
            0, 2, 3, 4, 5, 32, 47, 49, 50, 51, 56, 68, 69, 74, 121, 122, 123, 126, 171, 172, 201));
    /** 统计与读表时不计的表：状态记录与消息另有接口读取 */
    private static final Set<String> IGNORED_TABLES = new HashSet<>(Arrays.asList(
            "statusRecord", "messageCommon", "messageSecurity"));

    public static boolean isIgnoredCmd(int cmd) {
        return IGNORED_CMDS.contains(cmd);
    }

    public static boolean isIgnoredTable(String tableName) {
        return IGNORED_TABLES.contains(tableName);
    }
}
