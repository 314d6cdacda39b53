/*
 * Convenience overloads for opening a screen, optionally with a device under extra "device". Every
 * overload without a requestCode goes through ActivityStackManager.startActivity, which sets the
 * target class and adds a new-task flag when the context is not an Activity. The requestCode
 * overloads call startActivityForResult on the activity directly.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 打开界面的几种常用写法。设备放在 extra "device" 中。
 */
public class ActivityNavigator {

    public static void navigate(Context context, Class<?> cls) {
        start(context, new Intent(), cls);
    }

    /** intent 带着调用方放好的 extra 打开 cls */
    public static void navigate(Context context, Class<?> cls, Intent intent) {
        // The caller's intent object is passed on, not copied, so its component is set to cls.
        start(context, intent, cls);
    }

    public static void navigate(Context context, Class<?> cls, Serializable device) {
        start(context, withDevice(device), cls);
    }

    /** 带设备以 requestCode 打开，结果回到 activity.onActivityResult */
    public static void navigate(Activity activity, Class<?> cls, Serializable device, int requestCode) {
        startActivityForResult(activity, cls, device, requestCode);
    }

    public static void startActivity(Context context, Class<?> cls, Serializable device) {
        start(context, withDevice(device), cls);
    }

    public static void startActivity(Context context, Class<?> cls, Intent intent) {
        start(context, intent, cls);
    }

    public static void startWithDevice(Context context, Class<?> cls, Serializable device) {
        start(context, withDevice(device), cls);
    }

    public static void startWithIntent(Context context, Class<?> cls, Intent intent) {
        start(context, intent, cls);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Serializable device, int requestCode) {
        Intent intent = withDevice(device);
        // The class is set here because this path does not go through
        // ActivityStackManager.startActivity.
        intent.setClass(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent withDevice(Serializable device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        return intent;
    }

    private static void start(Context context, Intent intent, Class<?> cls) {
        ActivityStackManager.startActivity(context, cls, intent);
    }
}
