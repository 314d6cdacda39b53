/*
 * Maps a product's viewUrl to the screen that adds that device. getScheme reduces the URL to a
 * path-like scheme, and createIntent picks the activity from the scheme, checking branches in a
 * fixed order. handleProductType stores the derived scheme under "add_device_scheme" in the
 * activity's intent, so later pages read the same value.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.ap.ApConfig4Activity;
import com.zenlavex.homemate.device.danale.CameraModelUtils;
import com.zenlavex.homemate.device.danale.DanaleCameraTypeActivity;
import com.zenlavex.homemate.device.danale.DanaleMatchActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeSensorDeviceAddActivity;

/**
 * 产品的 viewUrl（如 "app://sensor/hmsmoke?x=1"）与添加设备界面的对应
 */
public class UrlIntentUtil {

    /** viewUrl 中 "://" 之后、"?" 之前的部分，如 "sensor/hmsmoke"；没有 "://" 时取整串 */
    public static String getScheme(String viewUrl) {
        // Returns "" rather than null, so callers can use string methods on the result directly.
        if (TextUtils.isEmpty(viewUrl)) {
            return "";
        }
        String scheme = viewUrl.trim();
        int start = scheme.indexOf("://");
        if (start >= 0) {
            scheme = scheme.substring(start + 3);
        }
        int query = scheme.indexOf('?');
        if (query >= 0) {
            scheme = scheme.substring(0, query);
        }
        // Removes every trailing slash, so "sensor/x/" and "sensor/x" reach the same page.
        while (scheme.endsWith("/")) {
            scheme = scheme.substring(0, scheme.length() - 1);
        }
        return scheme;
    }

    /**
     * sensor/... 到传感器添加引导页，zigbee/... 到 ZigBee 添加页，AP 配网的插座、晾衣架和报警主机
     * （与 ApBindActivity 的 scheme 一致）到选择 wifi 页，摄像头型号（camera/xiaoou 等）到选择连接方式页，
     * 其他 camera/... 到选择摄像头型号页，其他为 null
     */
    public static Intent createIntent(Context context, String scheme) {
        if (TextUtils.isEmpty(scheme) || context == null) {
            return null;
        }
        if (scheme.startsWith("sensor/")) {
            return new Intent(context, ZigBeeSensorDeviceAddActivity.class);
        } else if (scheme.startsWith("zigbee/")) {
            return new Intent(context, ZigBeeDeviceAddActivity.class);
        } else if (scheme.startsWith("socket/") || scheme.startsWith("hanger/") || scheme.equals("host/alarmHost")) {
            return new Intent(context, ApConfig4Activity.class);
        } else if (CameraModelUtils.isCameraModel(scheme)) {
            return new Intent(context, DanaleMatchActivity.class);
        } else if (scheme.startsWith("camera/")) {
            return new Intent(context, DanaleCameraTypeActivity.class);
        }
        // An unmatched scheme only logs a warning, so callers must handle a null intent.
        AppLogger.navigation().warn("No page for scheme " + scheme);
        return null;
    }

    /**
     * 添加页收到的产品：没有带 scheme 时按产品的 viewUrl 补上 extra "add_device_scheme"，
     * 使后续页面拿到同一个 scheme
     */
    public static void handleProductType(Activity activity, AppProductType productType, String scheme) {
        if (activity == null) {
            return;
        }
        // A scheme that was passed in is left alone; the extra is added only when none was passed
        // and the product's URL yields a non-empty scheme.
        if (TextUtils.isEmpty(scheme) && productType != null) {
            String fromUrl = getScheme(productType.getViewUrl());
            if (!TextUtils.isEmpty(fromUrl)) {
                activity.getIntent().putExtra("add_device_scheme", fromUrl);
            }
        }
        // Logs whatever extra the intent now holds, which may be null.
        AppLogger.navigation().debug("add device scheme:" + activity.getIntent().getStringExtra("add_device_scheme"));
    }
}
