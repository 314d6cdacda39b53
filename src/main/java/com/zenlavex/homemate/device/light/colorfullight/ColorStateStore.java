/*
 * Stores colorful-light state for each device in one private SharedPreferences file. Keys are the
 * device id followed by a suffix, and values are comma-separated ints. saveControl writes the
 * colour or temperature slot chosen by value3, that slot's backup and the overall status.
 * prepareDevice clears the colour and temperature slots, then rebuilds the backup and status from
 * DeviceStatusManager. Each load method returns null when its key is missing or does not parse.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusManager;

/**
 * 彩光灯在本机保存的状态，每个设备一组：
 * 颜色控制、色温控制（各为 value1..value4），它们的备份，以及整体状态（value1..value4 和 alarmType）。
 */
public class ColorStateStore {
    private static final String PREFS = "colorful_light_state";
    /**
     * Key is deviceId plus suffix; for example, id "abc" gives "abc_cc".
     */
    private static final String COLOR_CONTROL = "_cc";
    private static final String COLOR_CONTROL_BACKUP = "_cc_backup";
    private static final String COLOR_TEMPERATURE = "_ct";
    private static final String COLOR_TEMPERATURE_BACKUP = "_ct_backup";
    private static final String STATUS = "_status";
    /**
     * 主题 nameType 0 到 5 的名称
     */
    private static final int[] THEME_NAMES = {R.string.colorful_theme_custom, R.string.colorful_theme_leisure,
            R.string.colorful_theme_romantic, R.string.colorful_theme_party, R.string.colorful_theme_reading,
            R.string.colorful_theme_sleep};

    public static String getThemeName(Context context, int nameType) {
        // Out-of-range types such as -1 or 6 get the custom name, the same as type 0.
        if (nameType < 0 || nameType >= THEME_NAMES.length) {
            return context.getString(R.string.colorful_theme_custom);
        }
        return context.getString(THEME_NAMES[nameType]);
    }

    /**
     * 颜色控制值对应的显示颜色：colorValue 0..240 为色相（与色盘 ColorfulLightRGBView 相同），level 0..100 为饱和度
     */
    public static int computeColor(int level, int colorValue) {
        // Maps 0..240 onto 0..360 degrees; for example, 60 gives 90 and 240 wraps to 0.
        float hue = (colorValue % 240) * 360f / 240f;
        float saturation = Math.max(0f, Math.min(100, level)) / 100f;
        // Saturation is clamped to 0..1 and then raised to at least 0.2, with value fixed at 1.
        // Level 10 therefore draws at 0.2 saturation, and brightness never darkens the result.
        return Color.HSVToColor(new float[]{hue, Math.max(saturation, 0.2f), 1f});
    }

    public static int[] loadColorControl(Context context, String deviceId) {
        return load(context, deviceId, COLOR_CONTROL);
    }

    public static int[] loadFallbackColorControl(Context context, String deviceId) {
        return load(context, deviceId, COLOR_CONTROL_BACKUP);
    }

    public static int[] loadColorTemperature(Context context, String deviceId) {
        return load(context, deviceId, COLOR_TEMPERATURE);
    }

    public static int[] loadFallbackColorTemperature(Context context, String deviceId) {
        return load(context, deviceId, COLOR_TEMPERATURE_BACKUP);
    }

    public static int[] loadStatus(Context context, String deviceId) {
        return load(context, deviceId, STATUS);
    }

    /**
     * 保存一次颜色控制（value3 不超过 100）或色温控制（value3 大于 100），同时更新备份和整体状态
     */
    public static void saveControl(Context context, String deviceId, int value1, int value2, int value3, int value4) {
        // For example, value3 150 goes to "_ct" and value3 80 goes to "_cc". The status entry
        // always gets a fifth value, alarmType 0.
        boolean temperature = value3 > 100;
        int[] values = {value1, value2, value3, value4};
        save(context, deviceId, temperature ? COLOR_TEMPERATURE : COLOR_CONTROL, values);
        save(context, deviceId, temperature ? COLOR_TEMPERATURE_BACKUP : COLOR_CONTROL_BACKUP, values);
        save(context, deviceId, STATUS, new int[]{value1, value2, value3, value4, 0});
    }

    /**
     * 开始编辑动作前：清掉上次编辑留下的颜色和色温，按设备当前状态重建备份和整体状态
     */
    public static void prepareDevice(Context context, Device device) {
        if (context == null || device == null) {
            return;
        }
        String deviceId = device.getDeviceId();
        // Only the live slots are removed, so their loaders return null until saveControl runs
        // again; backups keep their values.
        prefs(context).edit().remove(deviceId + COLOR_CONTROL).remove(deviceId + COLOR_TEMPERATURE).apply();
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        // Without a stored status, the backups and the status from an earlier save are left as
        // they were.
        if (status != null) {
            int[] values = {status.getValue1(), status.getValue2(), status.getValue3(), status.getValue4()};
            save(context, deviceId, status.getValue3() > 100 ? COLOR_TEMPERATURE_BACKUP : COLOR_CONTROL_BACKUP, values);
            save(context, deviceId, STATUS, new int[]{values[0], values[1], values[2], values[3], status.getAlarmType()});
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int[] load(Context context, String deviceId, String key) {
        String saved = prefs(context).getString(deviceId + key, null);
        // A missing or empty value reads as null.
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        // The array is as long as what was saved: four for control slots and five for status.
        String[] parts = saved.split(",");
        int[] values = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            // One bad entry makes the whole read null rather than returning a partial array.
            return null;
        }
        return values;
    }

    private static void save(Context context, String deviceId, String key, int[] values) {
        // For example, {0, 200, 50, 120} is stored as "0,200,50,120". An empty array stores "".
        StringBuilder sb = new StringBuilder();
        for (int value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        prefs(context).edit().putString(deviceId + key, sb.toString()).apply();
    }
}
