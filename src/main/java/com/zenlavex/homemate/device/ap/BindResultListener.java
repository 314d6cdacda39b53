/*
 * Handles BindManager results for ApBindActivity by reading and writing the activity's
 * package-private fields. On success it saves the Wi-Fi password, marks the bind done and opens
 * DeviceSettingActivity with the first stored Device for the MAC. Code 27 clears isUnbound and
 * unbinds again, so that UnbindResultListener starts a fresh bind. Any other failure retries the
 * bind through BindRetryTask after 2 s while the countdown still runs.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.util.Log;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.storage.WifiPasswordUtil;
import com.zenlavex.homemate.model.BindManager;
import com.zenlavex.homemate.util.DeviceHelper;

/**
 * 绑定结果处理：成功进入设备设置，失败则重新解绑或稍后重绑
 */
class BindResultListener extends BindManager {

    /**
     * Shared with BindRetryTask, which reads its context and deviceType.
     */
    final ApBindActivity activity;

    BindResultListener(ApBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindResult(String uid, final long deviceId, final int errorCode, final UserGatewayBind userGatewayBind) {
        Log.d(ApBindActivity.TAG, "onBindResult result:" + errorCode);
        this.stopBind();
        activity.bindFailed = DeviceHelper.isCategory8Type(errorCode);
        // A result that arrives after success, or after the activity ends, changes nothing.
        if (!activity.isBindSuccess && !activity.isFinishingOrDestroyed()) {
            if (errorCode == 0) {
                //设备绑定成功，保存该wifi的密码
                WifiPasswordUtil.savePassword(activity.mAppContext, activity.oldSsid, activity.password);
                activity.isBindSuccess = true;
                SessionUtil.setLoadState(activity.mAppContext, SessionUtil.getCurrentUid(activity.mAppContext), 0);
                // Expects the bind to have stored at least one device for this MAC; the first one
                // is taken.
                Device device = DeviceManager.getInstance().getDevicesByUid(activity.entityDevice.getMac()).get(0);
                AppLogger.general().info("onBindResult- device: " + device);
                // The launch intent is reused, so its extras reach the settings page along with
                // the device.
                Intent intent = activity.getIntent();
                intent.setClass(activity, DeviceSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("deviceTypeName", activity.deviceTypeName);
                activity.startActivity(intent);
                activity.finish();
            } else if (errorCode == 27) {
                //重新解绑再绑定
                AppLogger.apConfig().debug("重新解绑再绑定");
                // UnbindResultListener ignores every result while isUnbound is true, so it must be
                // cleared before unbinding again.
                activity.isUnbound = false;
                if (activity.entityDevice != null && activity.unbindManager != null) {
                    activity.unbindManager.unBind(activity.mAppContext, activity.entityDevice.getMac());
                }
            } else {
                // Once countdownTime reaches 0, including after onDestroy, no more retries are
                // scheduled.
                if (activity.countdownTime > 0) {
                    //两秒后重绑
                    activity.handler.postDelayed(new BindRetryTask(this, uid), 2000);
                }
            }
        }
    }
}
