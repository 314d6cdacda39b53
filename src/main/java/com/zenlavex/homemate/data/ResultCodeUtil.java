/*
 * Forwards to ErrorCodeUtil, so result 0 and unlisted codes both give false.
 */
package com.zenlavex.homemate.data;

/**
 * 结果码是否有可显示的提示
 */
public class ResultCodeUtil {
    public static boolean hasResultMessage(int result) {
        return ErrorCodeUtil.isErrorCode(result);
    }
}
