/*
 * Controls a tunable-white light through two seek bars, one for colour temperature and one for
 * brightness, plus a circular preview. Loading reads the stored status from deviceStatusDao.
 * value3 becomes the temperature in mired, value2 becomes the brightness, and the brightness is
 * raised to at least 5. Seek-bar progress is mapped to mired by an offset of 154. While a bar
 * moves, controlLight is sent the cached values. When tracking stops, handleSeekBar refreshes
 * those values and updateColor redraws the preview, using the mired value converted to Kelvin for
 * the hue and the brightness for the alpha.
 */
package com.zenlavex.homemate.device.light;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.ColorUtil;
import com.zenlavex.homemate.view.custom.ColorTempertureView;

public class ColorLightFragment extends BaseLightFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_color_temperature_light, container, false);
    }

    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);
        // Views must be bound before loadStatus, which sets progress on both seek bars and colours
        // colorTemperatureView.
        bindViews(mainView);
        loadStatus();
    }

    private ColorTempertureView colorTemperatureView;
    private SeekBar colorSeekBar;
    private SeekBar lightSeekBar;
    ColorSeekListener seekListener;
    /**
     * Derived from colorTempMired through convertToKelvin at both places it is assigned, and read
     * by updateColor to pick the preview hue.
     */
    private volatile int colorTemperature;
    private volatile int colorTempMired;
    private volatile int brightness;
    /**
     * 370 - 154 = 216, so progress 0 to 216 covers mired 154 to 370.
     */
    private static final int COLOR_SEEKBAR_MAX = 216;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindViews(View mainView) {
        super.bindViews(mainView);
        colorTemperatureView = (ColorTempertureView) mainView.findViewById(R.id.circleColorView);
        colorSeekBar = (SeekBar) mainView.findViewById(R.id.color_seekBar);
        colorSeekBar.setMax(COLOR_SEEKBAR_MAX);//色温mired范围154-370
        lightSeekBar = (SeekBar) mainView.findViewById(R.id.seekBarLight);
        lightSeekBar.setMax(255);
        seekListener = new ColorSeekListener();
        colorSeekBar.setOnSeekBarChangeListener(seekListener);
        lightSeekBar.setOnSeekBarChangeListener(seekListener);

    }

    @Override
    public void loadStatus() {
        DeviceStatus deviceStatus = deviceStatusDao.selectDeviceStatus(deviceId);
        AppLogger.getInstance().debug("initStatus()-deviceStatus:" + deviceStatus);
        if (deviceStatus != null) {
            int value1 = deviceStatus.getValue1();
            // Enables the sliders only when value1 is 0 (see onSwitchChanged below).
            onSwitchChanged(value1);
            //value3是色温
            colorTempMired = deviceStatus.getValue3();
            //value2是亮度
            brightness = deviceStatus.getValue2();
            // A stored brightness of 0 to 4 is shown and sent as 5. For example, 2 becomes 5,
            // which sets both the slider position and the preview alpha.
            if (brightness < 5) {
                brightness = 5;
            }
        } else {
            // Without a stored status the defaults are mired 154 (6500 K) and brightness 5. The
            // switch handler is not called in this case, so the sliders keep their layout enabled
            // state.
            colorTempMired = 154;
            brightness = 5;
        }
        colorTemperature = convertToKelvin(colorTempMired);
        applyProgress(brightness, colorTempMired);
        updateColor(brightness);
    }

    @Override
    public void onSwitchChanged(int value1) {
        super.onSwitchChanged(value1);
        colorSeekBar.setEnabled(value1 == 0);
        lightSeekBar.setEnabled(value1 == 0);
    }


    private void applyProgress(int value2, int colorTempMired) {
        lightSeekBar.setProgress(value2);
        // Progress is the mired value minus 154; for example, 250 gives progress 96. toMired
        // reverses this.
        colorSeekBar.setProgress(colorTempMired - 154);
    }

    /**
     * Shows the color of the current color temperature with the given alpha.
     *
     * @param alpha the alpha value
     */
    private void updateColor(int alpha) {
        //计算对应的rgb值
        double[] rgb = ColorUtil.colorTemperatureToRgb(colorTemperature);
        // The casts truncate, so a component of 254.9 becomes 254.
        int red = (int) rgb[0];
        int green = (int) rgb[1];
        int blue = (int) rgb[2];
        // Brightness, on the 0 to 255 scale of lightSeekBar, is used directly as the preview's
        // alpha, so a dimmer setting gives a more transparent preview.
        colorTemperatureView.setARGB(alpha, red, green, blue);
        AppLogger.getInstance().info("setRgb()-mColorTemperture:" + colorTemperature + ",alpha:" + brightness + ","
                + "red:" + red + ","
                + "green:" + green + ","
                + "blue:" + blue + ","
                + "value2:" + alpha);
    }

    private class ColorSeekListener extends LightSeekBarListener {

        @Override
        public void onTrackingStopped(SeekBar seekBar) {
            // handleSeekBar must run first so that updateColor reads the new colorTemperature and
            // brightness.
            handleSeekBar(seekBar);
            //刷新画面
            updateColor(brightness);
        }


        @Override
        public void onProgressChanged(int progress, boolean fromUser) {
            // Sends the cached fields, not the progress argument. Those fields change only in
            // handleSeekBar when tracking stops, so during a drag the values sent are the ones
            // from the last release or load.
            controlLight(brightness, colorTempMired, fromUser);
        }
    }

    private int convertToKelvin(int c) {
        //把mired 154-370 线性映射为 6500K-2700K
        return 6500 - 3800 * (c - 154) / 216;
    }


    private void handleSeekBar(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // The bars are told apart by reference, and any bar other than colorSeekBar is treated as
        // brightness.
        if (seekBar == colorSeekBar) {
            colorTempMired = toMired(progress);
            colorTemperature = convertToKelvin(colorTempMired);
        } else {
            brightness = progress;
        }
    }

    private int toMired(int progress) {
        return progress + 154;
    }

}
