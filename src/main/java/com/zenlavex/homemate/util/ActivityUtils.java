/*
 * Static helpers that start the login, device setting and action-selection screens, and test
 * whether the app or a given activity is in the foreground. The device screens are resolved by
 * class name through ActionDescriptionUtil and skipped when no name comes back. The foreground
 * checks combine the system's running-process list with ActivityStackManager's top entry.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.user.LoginActivity;

import java.util.List;

/**
 * 界面跳转与前后台判断
 */
public class ActivityUtils {

    /**
     * 打开登录界面
     *
     * @param userName    预填的用户名
     * @param source      从哪里来（extra "source"）
     * @param requestCode 登录结果回到 activity 的请求码
     */
    public static void toLogin(Activity activity, String userName, String source, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("source", source);
        // The login result comes back to activity.onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /** activity 在前台且在栈顶 */
    public static boolean isActivityForeground(Activity activity) {
        // True only when the activity is non-null and not finishing, the app process is
        // foreground, and the activity's class name is on top of the stack manager's list. Another
        // instance of the same class on top also counts.
        return activity != null && !activity.isFinishing() && isAppForeground()
                && ActivityStackManager.getInstance().isTopActivity(activity.getClass().getName());
    }

    /** 本应用进程在前台 */
    public static boolean isAppForeground() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No context, no service or no process list is each treated as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly as the package is checked, so other processes of the
            // app are ignored. Only IMPORTANCE_FOREGROUND counts, not lower importance levels.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** 打开设备的设置（操作）界面 */
    public static void openDeviceSetting(Activity activity, Device device) {
        if (activity == null || device == null) {
            AppLogger.common().warn("openDeviceSetting()-device:" + device);
            return;
        }
        // An empty class name means no setting screen is known for the device, and nothing is
        // opened.
        String className = ActionDescriptionUtil.getDeviceSettingActivity(device);
        if (TextUtils.isEmpty(className)) {
            return;
        }
        Intent intent = new Intent();
        // setClassName with the activity as context targets a class inside this app's package.
        intent.setClassName(activity, className);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    /**
     * 打开设备的动作选择界面，选好的动作以 extra "action" 回到 activity.onActivityResult(requestCode)
     *
     * @param actionType 动作类型（extra "bindActionType"）
     */
    public static void startActionSelect(Activity activity, int requestCode, int actionType, Device device, Action action) {
        if (activity == null || device == null) {
            return;
        }
        String className = ActionDescriptionUtil.getDeviceActionActivity(device);
        if (TextUtils.isEmpty(className)) {
            AppLogger.common().warn("No action page for " + device);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        intent.putExtra("device", device);
        intent.putExtra("action", action);
        // The page receives the device, the current action, an is_action flag set to true and the
        // action type.
        intent.putExtra("is_action", true);
        intent.putExtra("bindActionType", actionType);
        activity.startActivityForResult(intent, requestCode);
    }
}
