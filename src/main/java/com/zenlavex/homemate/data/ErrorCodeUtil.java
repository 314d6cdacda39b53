/*
 * Decides whether a server error code has its own message. It compares the code's text with the
 * generic unknown-error text built for that code.
 */
package com.zenlavex.homemate.data;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * 服务器错误码是否有对应的提示文字
 */
public class ErrorCodeUtil {
    public static boolean isErrorCode(int code) {
        // Code 0 counts as having no message, and no lookup is made.
        if (code == 0) {
            return false;
        }
        Context context = ViHomeApplication.getContext();
        // 没有列出的码得到的是带着该码的"未知错误"文字：用一个不会出现的码取得同样格式的文字来比较
        String unknown = ErrorMessages.getServerErrorString(context, Integer.MIN_VALUE)
                .replace(String.valueOf(Integer.MIN_VALUE), String.valueOf(code));
        // For code 42, the template text has MIN_VALUE replaced by 42 and is then compared with
        // the text returned for 42. If the two are equal, the code is unlisted and the result is
        // false.
        return !unknown.equals(ErrorMessages.getServerErrorString(context, code));
    }
}
