/*
 * Colours the status bar and lays content beneath it on Android 5.0 and later, and switches to
 * dark status-bar icons on 6.0 and later. Every colour method ends in setStatusBarColor. Every
 * icon change goes through lightFlag, which leaves the flags untouched on older systems.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容铺到状态栏下面，状态栏改为指定颜色。Android 5.0 起支持。
 */
public class StatusBarUtil {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * This method and the four after it all return the same 5.0 check as isSupported.
     */
    public static boolean isImmersive() {
        return isSupported();
    }

    public static boolean isStatusBarSupported() {
        return isSupported();
    }

    public static boolean isTranslucent() {
        return isSupported();
    }

    public static boolean isTranslucentStatusSupported() {
        return isSupported();
    }

    public static boolean isTranslucentSupported() {
        return isSupported();
    }

    /**
     * 状态栏设为 color，内容铺到状态栏下
     *
     * @param lightBar true 时状态栏图标为深色（用于浅色背景）
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightBar) {
        if (activity == null || !isSupported()) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag would override the colour, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // required for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // Existing visibility flags are kept. The two layout flags let the content draw under the
        // status bar.
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(lightFlag(flags, lightBar));
    }

    public static void setColor(Activity activity, int color, boolean lightBar) {
        setStatusBarColor(activity, color, lightBar);
    }

    /** color 为 -1（未配置）时用透明状态栏 */
    public static void applyColor(Activity activity, int color) {
        // -1 is also opaque white as ARGB, so white cannot be requested through this method; it
        // becomes transparent.
        setStatusBarColor(activity, color == -1 ? Color.TRANSPARENT : color, false);
    }

    /** 透明状态栏、浅色图标 */
    public static void applyStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT, false);
    }

    /** 弹窗样式的界面：透明状态栏、浅色图标 */
    public static void applyStyle(Activity activity) {
        applyStatusBar(activity);
    }

    /** true 时状态栏图标为深色 */
    public static void setLightStatusBar(Activity activity, boolean lightBar) {
        // The light-status-bar flag exists only from Android 6.0, so older systems are left
        // unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(lightFlag(decor.getSystemUiVisibility(), lightBar));
    }

    private static int lightFlag(int flags, boolean lightBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return flags;
        }
        // Clearing the flag matters as much as setting it, because a screen that switches back to
        // a dark bar needs its light icons restored.
        return lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
}
