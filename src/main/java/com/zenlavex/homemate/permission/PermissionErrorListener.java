/*
 * Error listener for Dexter permission requests that only writes the error text to the view log,
 * with no retry and nothing shown to the user.
 */
package com.zenlavex.homemate.permission;

import com.karumi.dexter.PermissionRequestErrorListener;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 权限申请没能进行时（如上一个申请还没结束）记日志
 */
public class PermissionErrorListener implements PermissionRequestErrorListener {
    @Override
    public void onError(String error) {
        AppLogger.view().error("Permission request error:" + error);
    }
}
