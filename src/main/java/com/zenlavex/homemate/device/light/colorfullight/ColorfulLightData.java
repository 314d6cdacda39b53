/*
 * Serializable data for one preset slot. Which fields matter depends on mode: colorLevel and
 * colorValue for colour, or temperature and brightness for colour temperature. pixelColor holds
 * the colour to draw.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import java.io.Serializable;

/**
 * 彩光灯常用颜色的一格：mode 0 为颜色（colorLevel、colorValue），1 为色温（temperature、brightness）
 */
public class ColorfulLightData implements Serializable {
    /**
     * The colour page fills this from ColorStateStore.computeColor, so it is a packed colour int
     * ready for drawing.
     */
    private int pixelColor;
    private int colorValue;
    private int colorLevel;
    private int temperature;
    private int brightness;
    private int mode;

    public int getPixelColor() {
        return pixelColor;
    }

    public void setPixelColor(int pixelColor) {
        this.pixelColor = pixelColor;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public int getColorLevel() {
        return colorLevel;
    }

    public void setColorLevel(int colorLevel) {
        this.colorLevel = colorLevel;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
