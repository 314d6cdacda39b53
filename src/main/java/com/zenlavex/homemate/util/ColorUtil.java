/*
 * Converts colour encodings to RGB component arrays: packed ARGB ints, device
 * hue-saturation-brightness bytes via Android's HSVToColor, HSL on a 0-240 scale, and colour
 * temperatures in kelvin. The integer results are 0-255 per channel; the kelvin path returns
 * doubles limited to the same range.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;

/**
 * 颜色换算
 */
public class ColorUtil {

    /** 颜色值 -> {r, g, b} */
    public static int[] toRgb(int color) {
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    /**
     * 彩灯动作值 -> {r, g, b}
     *
     * @param hue        色相 0-255（对应 0-360 度）
     * @param saturation 饱和度 0-255
     * @param brightness 亮度 0-255
     */
    public static int[] toRgb(int hue, int saturation, int brightness) {
        // Scales byte values to HSV ranges, so hue 128 maps to about 180.7 degrees and saturation
        // and brightness to 0-1; out-of-range inputs are clamped to 0-255 first.
        float[] hsv = {clamp(hue) * 360f / 255f, clamp(saturation) / 255f, clamp(brightness) / 255f};
        return toRgb(Color.HSVToColor(hsv));
    }

    /**
     * HSL（0-240 刻度）-> {r, g, b}
     */
    public static int[] hslToRgb(float hue, float saturation, float lightness) {
        float h = hue / 240f;
        float s = saturation / 240f;
        float l = lightness / 240f;
        // Zero saturation is grey: lightness 120 of 240 gives 128 on all three channels.
        if (s <= 0f) {
            int v = Math.round(l * 255f);
            return new int[]{v, v, v};
        }
        // q and p bound the channel values, and each channel samples the hue shifted by a third of
        // a turn.
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;
        return new int[]{Math.round(hueToChannel(p, q, h + 1f / 3f) * 255f),
                Math.round(hueToChannel(p, q, h) * 255f),
                Math.round(hueToChannel(p, q, h - 1f / 3f) * 255f)};
    }

    private static float hueToChannel(float p, float q, float t) {
        // Wraps t back into 0-1 after the plus or minus one-third shifts.
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1f / 6f) return p + (q - p) * 6f * t;
        if (t < 1f / 2f) return q;
        if (t < 2f / 3f) return p + (q - p) * (2f / 3f - t) * 6f;
        return p;
    }

    /**
     * 色温（开尔文）-> {r, g, b}，按黑体辐射的近似曲线计算，范围 1000K-40000K
     */
    public static double[] colorTemperatureToRgb(double kelvin) {
        // Input is clamped to 1000-40000 K and worked in hundreds of kelvin; at 6600 K and above
        // blue is full, and at 1900 K and below blue is zero.
        double t = Math.max(1000, Math.min(40000, kelvin)) / 100.0;
        double r, g, b;
        if (t <= 66) {
            r = 255;
            g = 99.4708025861 * Math.log(t) - 161.1195681661;
        } else {
            r = 329.698727446 * Math.pow(t - 60, -0.1332047592);
            g = 288.1221695283 * Math.pow(t - 60, -0.0755148492);
        }
        if (t >= 66) {
            b = 255;
        } else if (t <= 19) {
            b = 0;
        } else {
            b = 138.5177312231 * Math.log(t - 10) - 305.0447927307;
        }
        return new double[]{limit(r), limit(g), limit(b)};
    }

    private static double limit(double v) {
        return Math.max(0, Math.min(255, v));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
