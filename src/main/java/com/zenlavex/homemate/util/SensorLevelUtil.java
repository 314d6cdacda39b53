/*
 * Grades a sensor reading into a level with text, an icon and a two-colour gradient.
 * getSensorLevel picks the bounds, texts and colours for the kind, finds the band the value falls
 * in and fills a SensorLevel. getSensorLevelText reads the matching SensorData field for CO, HCHO
 * or PM2.5 and returns only the level text.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.device.sensor.SensorLevel;

/**
 * 传感器数值分级。kind：1 一氧化碳（ppm）、2 甲醛（μg/m³）、3 温度（℃）、4 湿度（%）、10 PM2.5（μg/m³）
 */
public class SensorLevelUtil {
    public static final int KIND_CO = 1;
    public static final int KIND_HCHO = 2;
    public static final int KIND_TEMPERATURE = 3;
    public static final int KIND_HUMIDITY = 4;
    public static final int KIND_PM25 = 10;

    /**
     * Opaque ARGB colours. HEAVY and HOT have the same value.
     */
    private static final int GOOD = 0xFF3CC48D, FAIR = 0xFF8CC63F, LIGHT = 0xFFF5A623, MIDDLE = 0xFFF07A2A,
            HEAVY = 0xFFE0443C, SEVERE = 0xFF9B2B6A, COLD = 0xFF4A90E2, HOT = 0xFFE0443C;

    /** 数值对应的等级；kind 不认识时为 null */
    public static SensorLevel getSensorLevel(int kind, float value) {
        // Each kind has one more text and one more colour than it has bounds, so every band has an
        // entry, including values above the last bound.
        int[] bounds;
        int[] texts;
        int[] colors;
        switch (kind) {
            case KIND_PM25:
                bounds = new int[]{35, 75, 115, 150, 250};
                texts = new int[]{R.string.uic_level_excellent, R.string.uic_level_good, R.string.uic_level_light,
                        R.string.uic_level_moderate, R.string.uic_level_heavy, R.string.uic_level_severe};
                colors = new int[]{GOOD, FAIR, LIGHT, MIDDLE, HEAVY, SEVERE};
                break;
            case KIND_CO:
                bounds = new int[]{50, 200};
                texts = new int[]{R.string.uic_level_normal, R.string.uic_level_exceeded, R.string.uic_level_danger};
                colors = new int[]{GOOD, LIGHT, HEAVY};
                break;
            case KIND_HCHO:
                bounds = new int[]{80, 100};
                texts = new int[]{R.string.uic_level_normal, R.string.uic_level_exceeded, R.string.uic_level_danger};
                colors = new int[]{GOOD, LIGHT, HEAVY};
                break;
            case KIND_TEMPERATURE:
                bounds = new int[]{10, 18, 26, 30};
                texts = new int[]{R.string.uic_level_cold, R.string.uic_level_cool, R.string.uic_level_comfortable,
                        R.string.uic_level_warm, R.string.uic_level_hot};
                colors = new int[]{COLD, FAIR, GOOD, LIGHT, HOT};
                break;
            case KIND_HUMIDITY:
                bounds = new int[]{30, 70};
                texts = new int[]{R.string.uic_level_dry, R.string.uic_level_comfortable, R.string.uic_level_humid};
                colors = new int[]{LIGHT, GOOD, COLD};
                break;
            default:
                return null;
        }
        int index = 0;
        // A value equal to a bound stays in the lower band. For PM2.5, 75 gives index 1, while 80
        // passes 35 and 75 and stops at 115, giving index 2.
        while (index < bounds.length && value > bounds[index]) {
            index++;
        }
        // Text is resolved through the application context, so it follows the app's current
        // language.
        Context context = ViHomeApplication.getAppContext();
        SensorLevel level = new SensorLevel();
        level.setValue(Math.round(value));
        level.setLevelDesc(context.getString(texts[index]));
        level.setExtraDesc("");
        // A band with the good colour gets the good icon. Otherwise the first and last bands get
        // the bad icon and the middle bands get the fair icon. For example, humidity 20 (dry)
        // shows bad and temperature 15 (cool) shows fair.
        level.setLevelImgId(colors[index] == GOOD ? R.drawable.uic_level_good : (index == 0 || index == texts.length - 1) ? R.drawable.uic_level_bad : R.drawable.uic_level_fair);
        // The gradient runs from the band colour to a darker copy of it.
        level.setColorArray(new int[]{colors[index], darker(colors[index])});
        return level;
    }

    /** 设备列表上显示的等级文字 */
    public static String getSensorLevelText(int kind, SensorData data) {
        // No data, a kind without a field here, or an unknown kind gives an empty string.
        if (data == null) {
            return "";
        }
        float value;
        switch (kind) {
            case KIND_CO:
                value = data.getCoConcentration();
                break;
            case KIND_HCHO:
                value = data.getHchoConcentration();
                break;
            case KIND_PM25:
                value = data.getPm25();
                break;
            default:
                return "";
        }
        SensorLevel level = getSensorLevel(kind, value);
        return level == null ? "" : level.getLevelDesc();
    }

    private static int darker(int color) {
        // Each channel is scaled by 4/5 with integer division and alpha is set fully opaque, so
        // GOOD 0xFF3CC48D becomes 0xFF309C70.
        int r = ((color >> 16) & 0xff) * 4 / 5, g = ((color >> 8) & 0xff) * 4 / 5, b = (color & 0xff) * 4 / 5;
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }
}
