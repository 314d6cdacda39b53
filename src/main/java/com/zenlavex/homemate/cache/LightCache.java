/*
 * Stores light page settings in the "light_cache" preferences file through the private get/put
 * helpers, which read ints with default 0 and write with apply(). Colour-slot values use keys of
 * the form "<kind>_<deviceId>_<index>", so each slot of each device has its own level, colour,
 * temperature and brightness. Pixel colours add a mode suffix to that key. initDevice writes a
 * timestamp and page 0 only once per device, so a page saved later with saveSelectedPage is not
 * reset.
 */
package com.zenlavex.homemate.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 彩灯页面的本地缓存：五个常用颜色位（颜色等级、颜色值、色温、亮度、显示色），选中的页面与主题
 */
public class LightCache {
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences("light_cache", Context.MODE_PRIVATE);
    }

    /**
     * Every unset int reads as 0, so callers cannot tell an unset slot from a saved 0.
     */
    private static int get(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    private static void put(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * 第一次打开设备时记下，之后保持
     */
    public static void initDevice(Context context, String deviceId) {
        // The contains check makes repeat calls no-ops. If the first call at time T stores
        // init_d=T and page_d=0, and saveSelectedPage(…, "d", 2) follows, a second initDevice
        // leaves page_d at 2.
        if (!sp(context).contains("init_" + deviceId)) {
            // Timestamp and page go in one editor, so both are applied together.
            sp(context).edit().putLong("init_" + deviceId, System.currentTimeMillis()).putInt("page_" + deviceId, 0).apply();
        }
    }

    public static int getColorLevel(Context context, String deviceId, int index) {
        return get(context, "level_" + deviceId + "_" + index);
    }

    public static void saveColorLevel(Context context, String deviceId, int index, int value) {
        put(context, "level_" + deviceId + "_" + index, value);
    }

    public static int getColorValue(Context context, String deviceId, int index) {
        return get(context, "color_" + deviceId + "_" + index);
    }

    public static void saveColorValue(Context context, String deviceId, int index, int value) {
        put(context, "color_" + deviceId + "_" + index, value);
    }

    public static int getTemperature(Context context, String deviceId, int index) {
        return get(context, "temp_" + deviceId + "_" + index);
    }

    public static void saveTemperature(Context context, String deviceId, int index, int value) {
        put(context, "temp_" + deviceId + "_" + index, value);
    }

    public static void saveBrightness(Context context, String deviceId, int index, int value) {
        put(context, "bright_" + deviceId + "_" + index, value);
    }

    /**
     * 颜色位的显示色，0 表示还没有设置；颜色模式与色温模式各存一份
     */
    public static int getPixelColor(Context context, String deviceId, int index, int mode) {
        // Example: for device "d", index 2 in mode 1 uses key "pixel_d_2_1", which is kept apart
        // from "pixel_d_2_0".
        return get(context, "pixel_" + deviceId + "_" + index + "_" + mode);
    }

    public static void savePixelColor(Context context, String deviceId, int index, int pixelColor, int mode) {
        put(context, "pixel_" + deviceId + "_" + index + "_" + mode, pixelColor);
    }

    public static void saveSelectedPage(Context context, String deviceId, int page) {
        put(context, "page_" + deviceId, page);
    }

    public static void saveThemeSelected(Context context, String deviceId, boolean selected) {
        // Stored as a boolean under its own "theme_" key, outside the int get/put helpers.
        sp(context).edit().putBoolean("theme_" + deviceId, selected).apply();
    }

    public static void saveActionValue(Context context, String deviceId, int value) {
        put(context, "action_" + deviceId, value);
    }
}
