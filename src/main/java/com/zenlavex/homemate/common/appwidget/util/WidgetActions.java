/*
 * Static helpers used by the widget provider and service: checking whether a widget service is
 * running, routing a widget click to the right service over EventBus, opening the app, and
 * choosing the screen a device opens. Clicks travel from a provider's onReceive into pushAction,
 * which posts a WidgetUpdateEvent when the service is running and otherwise starts it. The
 * service-name constants are fully qualified class names that isServiceRunning compares exactly.
 * Each ACTION_ string is both set on PendingIntents and matched in onReceive, so every value must
 * stay distinct.
 */
package com.zenlavex.homemate.common.appwidget.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.danale.DanaleDeviceVideoActivity;
import com.zenlavex.homemate.device.danale.CameraModelUtils;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 界面功能
 */

public class WidgetActions {
    /**
     * 设备
     */
    public static final String DEVICE_SERVICE_NAME = "com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService";
    /**
     * 场景
     */
    public static final String SCENE_SERVICE_NAME = "com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService";
    /**
     * 安防
     */
    public static final String SECURITY_SERVICE_NAME = "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService";
    /**
     * 单个设备
     */
    public static final String SINGLE_DEVICE_SERVICE_NAME = "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService";

    //通知UI界面真正改变
    public static final String ACTION_DEVICE_UPDATE_UI = "action_device_update_ui";

    public static final String ACTION_SCENE_UPDATE_UI = "action_scene_update_ui";

    public static final String ACTION_SECURITY_UPDATE_UI = "action_security_update_ui";

    public static final String ACTION_SINGLE_DEVICE_UPDATE_UI = "action_single_device_update_ui";

    //用户点击不同界面
    public static final String ACTION_DEVICE_GRID_ITEM_CLICK = "action_device_grid_item_click";

    public static final String ACTION_SCENE_GRID_ITEM_CLICK = "action_scene_grid_item_click";

    public static final String ACTION_SECURITY_GRID_ITEM_CLICK = "action_security_grid_item_click";

    public static final String ACTION_BUTTON_REFRESH = "action_button_refresh";

    public static final String ACTION_OPEN_APP = "action_open_app";

    /**
     * 服务是否运行中
     *
     * @param context     上下文
     * @param serviceName 服务名称
     * @return true, 服务运行中，false，服务没有运行
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        // Scans the running services the platform reports and matches the class name exactly, so
        // callers must pass a fully qualified name; an empty list returns false at once, and the
        // first match stops the loop.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services.size() <= 0) {
            return false;
        }
        boolean serviceRunning = false;
        for (int i = 0, k = services.size(); i < k; i++) {
            final String className = services.get(i).service.getClassName();
            if (className.toString().equals(serviceName)) {
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }


    @SuppressWarnings("unchecked")
    public static List<WidgetItem> getSecurityWidgetItems(Intent intent) {
        // Reads a Serializable map stored under "hashmap" and returns its "security" entry; the
        // result is null when the extra or that entry is absent.
        HashMap<String, List<WidgetItem>> hashmap = (HashMap<String, List<WidgetItem>>) intent.getSerializableExtra("hashmap");
        List<WidgetItem> list = null;
        if (hashmap != null && hashmap.get("security") != null) {
            list = hashmap.get("security");
        }
        return list;
    }

    /**
     * 把widget的点击事件交给对应的service执行，service未运行时先启动它；
     * 未登录时打开app
     *
     * @param context
     * @param position
     * @param type     1：场景；2：设备；3、4：安防
     */
    public static void pushAction(Context context, int position, int type) {
        AppLogger.widget().info("pushAction position:" + position + " type:" + type);
        // When the user is logged out, every type just opens the app.
        if (LoginManager.getInstance(context).isLoggedIn()) {
            if (type == 2) {
                // If the service is not running, it is started and this click is not posted, so
                // the tap only brings the service up; the device service's first start command
                // then reloads.
                if (isServiceRunning(context, DEVICE_SERVICE_NAME)) {
                    WidgetUpdateEvent wg = new WidgetUpdateEvent(position, type);
                    EventBus.getDefault().post(wg);
                } else {
                    ServiceStarter.startService(context, new Intent(context, DeviceWidgetManageService.class));
                }

            } else if (type == 1) {
                if (isServiceRunning(context, SCENE_SERVICE_NAME)) {
                    WidgetUpdateEvent wg = new WidgetUpdateEvent(position, type);
                    EventBus.getDefault().post(wg);
                } else {
                    ServiceStarter.startService(context, new Intent(context, SceneWidgetManageService.class));
                }
            } else if (type == 3
                    || type == 4) {
                // Types 3 and 4 share the security service; a type outside 1 to 4 does nothing.
                if (isServiceRunning(context, SECURITY_SERVICE_NAME)) {
                    WidgetUpdateEvent wg = new WidgetUpdateEvent(position, type);
                    EventBus.getDefault().post(wg);
                } else {
                    ServiceStarter.startService(context, new Intent(context, SecurityWidgetManageService.class));
                }
            }
        } else {
            openApp(context);
        }
    }

    /**
     * 打开app
     *
     * @param context 上下文
     */
    public static void openApp(Context context) {
        Intent openIntent = new Intent(context, LaunchActivity.class);
        // NEW_TASK is required because callers pass non-Activity contexts, such as a broadcast
        // receiver's context.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openIntent);
    }

    /**
     * 打开app，直接到对应的tab页
     *
     * @param context 上下文
     * @param tab     tab
     */
    public static void openAppWithTab(Context context, int tab) {
        Intent openIntent = new Intent(context, LaunchActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tab index travels as the "tab" extra; DevicesWidgetProvider passes 0.
        openIntent.putExtra("tab", tab);
        context.startActivity(openIntent);
    }

    /**
     * 不执行任何操作
     */
    public static void doNothing(Context context) {

    }

    /**
     * 启动设备【widget点击】的操作界面
     *
     * @param context 上下文
     * @param device  设备
     */
    public static void startDeviceActivity(Context context, Device device) {
        String actionActivityName = null;
        // Nothing happens for a null device or for one with an empty device id.
        if (device != null && !StringUtil2.isEmpty(device.getDeviceId())) {
            // Branches are tried in order: type 14 uses the stored CameraInfo for the uid, then
            // the lock checks, then RF devices that are not RF sub-devices, and otherwise
            // ActionDescriptionUtil picks the screen.
            if (device.getDeviceType() == 14) {//如果是摄像头设备
                CameraInfo cameraInfo = new CameraInfoDao().getCameraInfo(device.getUid());
                // isValidAddState is tested first, so a CameraInfo of type 1 reaches
                // YsCameraActivity only when that test rejects it; a missing CameraInfo or any
                // other type falls to CameraActivity.
                if (cameraInfo != null && CameraModelUtils.isValidAddState(cameraInfo.getType())) {//大拿设备
                    actionActivityName = DanaleDeviceVideoActivity.class.getName();
                } else if (cameraInfo != null && (cameraInfo.getType() == -1 ||
                        (cameraInfo.getType() == 1) || (cameraInfo.getType() == 2))) {//基本上是萤石设备
                    actionActivityName = YsCameraActivity.class.getName();
                } else {//其他摄像头
                    actionActivityName = CameraActivity.class.getName();
                }
            } else if (ControllerManager.isLock(device)) {//智能锁
                // Lock checks go BLE lock first, then smart lock, and otherwise
                // LockRecordActivity.
                if (ControllerManager.isBleLock(device)) {
                    actionActivityName = BleLockRecordActivity.class.getName();
                } else if (ControllerManager.isSmartLock(device)) {
                    actionActivityName = SmartLockActivity.class.getName();
                } else {
                    actionActivityName = LockRecordActivity.class.getName();
                }
            } else if (ControllerManager.isRfDevice(device) && !ControllerManager.isRfSubDevice(device)) {//智能遥控
                actionActivityName = RfControlActivity.class.getName();
            } else {//其他设备
                actionActivityName = ActionDescriptionUtil.getDeviceSettingActivity(device);
            }
            // An empty name can come only from getDeviceSettingActivity, since the other branches
            // set class names; in that case only a log line is written and no activity starts.
            if (!StringUtil2.isEmpty(actionActivityName)) {
                AppLogger.widget().info("actionActivityName:" + actionActivityName);
                Intent intent = new Intent();
                // setClassName resolves the activity inside this app's package by its name string.
                intent.setClassName(context, actionActivityName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TASK together with NEW_TASK clears the task the activity would join before
                // launching it, so back navigation does not return into earlier app screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("device", device);
                // Both markers are always true here, and the device itself travels under "device".
                intent.putExtra("is_home_click", true);
                intent.putExtra("is_widget_click", true);  //标记是小部件点击
                context.startActivity(intent);
            } else {
                AppLogger.device().e("Could not found device view by " + device);
            }
        }
    }
}
