/*
 * Slider page for colour temperature: one bar covering the 2700K..6500K range, offset so progress
 * 0 means 2700K. showBars and readBars convert between bar progress and value3. previewColor turns
 * value3 into an RGB swatch. sendColor sends value2 and value3 through the presenter.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.graphics.Color;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.util.ColorUtil;

/**
 * 彩光灯的色温页：亮度（value2）和色温（value3，2700K..6500K），发 "color temperature"
 */
public class ColorfulTemperatureLightFragment extends ColorfulRGBLightFragment {
    private static final int MIN_KELVIN = 2700;
    private static final int MAX_KELVIN = 6500;

    @Override
    protected int pageIndex() {
        return 1;
    }

    @Override
    protected String command() {
        return "color temperature";
    }

    @Override
    protected void createBars() {
        firstBar = addBar(R.string.colorful_temperature, MAX_KELVIN - MIN_KELVIN);
    }

    @Override
    protected void showBars() {
        // Clamps into the bar range. For example, value3 7000 gives min(6500, 7000) - 2700 = 3800
        // (full bar), and value3 0 gives -2700, raised to 0.
        firstBar.setProgress(Math.max(0, Math.min(MAX_KELVIN, value3) - MIN_KELVIN));
    }

    @Override
    protected void readBars() {
        value3 = MIN_KELVIN + firstBar.getProgress();
        // value4 is zeroed so it is not sent with the temperature command.
        value4 = 0;
    }

    @Override
    protected int previewColor() {
        // Raises value3 to at least 2700, so a value3 of 0 previews as 2700K rather than being
        // passed below the range.
        double[] rgb = ColorUtil.colorTemperatureToRgb(Math.max(MIN_KELVIN, value3));
        return Color.rgb((int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }

    @Override
    protected void sendColor() {
        presenter.setTemperatureValues(command(), value2, value3, value4, 0, true);
    }
}
