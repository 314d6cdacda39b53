/*
 * Decides whether a link clicked in a web page opens in the app's own web view. Only http and
 * https links qualify, matched without regard to case after trimming.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 网页内链接的处理
 */
public class UrlUtil {

    /** http(s) 链接留在本应用的网页里打开 */
    public static boolean shouldIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http:") || lower.startsWith("https:");
    }
}
