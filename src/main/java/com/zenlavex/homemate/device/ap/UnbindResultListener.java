/*
 * Handles UnbindManager results for ApBindActivity. The first success marks isUnbound, starts
 * bindWithSsid with deviceType and oldSsid, and resets the load state for the device and the
 * current user. A failure retries the unbind through UnbindRetryTask after 2 s while the countdown
 * still runs.
 */
package com.zenlavex.homemate.device.ap;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.model.UnbindManager;

/**
 * 解绑结果处理：成功后开始绑定，失败则稍后重新解绑
 */
class UnbindResultListener extends UnbindManager {

    final ApBindActivity activity;

    UnbindResultListener(ApBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnbindResult(String uid, long deviceId, int errorCode) {
        AppLogger.apConfig().debug("onUnbindResult result:" + errorCode);
        // Once one unbind has succeeded, later results are dropped until BindResultListener clears
        // the flag.
        if (activity.isUnbound || activity.isFinishingOrDestroyed()) {
            return;
        }
        if (errorCode == 0) {
            activity.isUnbound = true;
            activity.bindManager.bindWithSsid(activity.mAppContext, uid, "" + activity.deviceType, activity.oldSsid);
            SessionUtil.setLoadState(activity.mAppContext, uid, 0);
            SessionUtil.setLoadState(activity.mAppContext, SessionUtil.getCurrentUid(activity.mAppContext), 0);
        } else {
            if (activity.countdownTime > 0) {
                //两秒后重新解绑
                activity.handler.postDelayed(new UnbindRetryTask(this, uid), 2000);
            }
        }
    }
}
