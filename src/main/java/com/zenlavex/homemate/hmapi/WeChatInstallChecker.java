/*
 * Checks whether the WeChat package is installed by asking PackageManager for its info, then logs
 * the outcome with the user id and purpose.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 检查手机上是否装了微信（微信支付前）
 */
public class WeChatInstallChecker {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * @param type 检查的用途（1为支付），只记录日志
     */
    public static boolean isWeChatInstalled(Context context, String userId, int type) {
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; the returned
            // info is not used, only whether the call succeeds.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        AppLogger.weixin().info("WeChat installed:" + installed + ",userId:" + userId + ",type:" + type);
        return installed;
    }
}
