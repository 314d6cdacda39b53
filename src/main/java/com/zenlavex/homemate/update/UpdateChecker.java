/*
 * Compares the server's version code with the installed one to decide whether an update is needed
 * and whether to prompt the user.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 判断是否需要升级、是否需要提示用户
 */
public class UpdateChecker {

    private UpdateChecker() {
    }

    /**
     * 服务器版本号高于已安装的版本
     */
    public static boolean isUpdateRequired(Context context, UpdateInfo updateInfo) {
        return updateInfo != null && updateInfo.getVersionCode() > installedVersionCode(context);
    }

    /**
     * 需要升级，且为强制升级或该版本还没有提示过
     */
    public static boolean shouldPromptUser(Context context, UpdateInfo updateInfo) {
        // When isUpdateRequired is true, updateInfo is non-null. A forced update always prompts;
        // otherwise the prompt appears only when the version recorded by UpdatePromptRecorder
        // differs.
        return isUpdateRequired(context, updateInfo)
                && (updateInfo.isForce() || UpdatePromptRecorder.getPromptedVersion() != updateInfo.getVersionCode());
    }

    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.common().error(e);
            // Returning 0 makes any positive server version look newer.
            return 0;
        }
    }
}
