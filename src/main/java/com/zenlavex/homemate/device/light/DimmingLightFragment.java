/*
 * Shows a single-channel dimmer: one brightness seek bar and an image whose background fades as
 * brightness rises. loadStatus reads the stored status. It applies the switch state, which enables
 * the bar only when value1 is 0, and puts value2 on the bar and into the image alpha. The same 255
 * - progress rule is applied again when the user releases the bar.
 */
package com.zenlavex.homemate.device.light;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * 调光灯
 */

public class DimmingLightFragment extends BaseLightFragment {

    private ImageView dimmingImage;
    private DeviceStatus deviceStatus;
    private SeekBar brightnessSeekBar;
    private int progress, switchState, brightness;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dimming_light, container, false);
    }

    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);
        // Binding must precede loadStatus, which writes to brightnessSeekBar and dimmingImage.
        bindViews(mainView);
        loadStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void bindViews(View mainView) {
        super.bindViews(mainView);

        dimmingImage = (ImageView) mainView.findViewById(R.id.imageView5);
        brightnessSeekBar = (SeekBar) mainView.findViewById(R.id.seekBarLight);
        brightnessSeekBar.setOnSeekBarChangeListener(new DimmingSeekListener());
    }

    @Override
    protected void loadStatus() {
        deviceStatus = deviceStatusDao.selectDeviceStatus(deviceId);
        // With no stored status nothing is applied. The bar keeps its layout progress and enabled
        // state, and onSwitchChanged is never called.
        if (deviceStatus != null) {
            switchState = deviceStatus.getValue1();
            onSwitchChanged(switchState);
            brightness = deviceStatus.getValue2();
            progress = brightness;
            brightnessSeekBar.setProgress(progress);
            // The background alpha is the inverse of brightness. For example, progress 200 gives
            // alpha 55, and full brightness 255 makes the background fully transparent.
            dimmingImage.getBackground().setAlpha(255 - progress);
        }
    }

    @Override
    protected void onSwitchChanged(int value1) {
        super.onSwitchChanged(value1);
        brightnessSeekBar.setEnabled(value1 == 0);
    }

    private class DimmingSeekListener extends BaseLightFragment.LightSeekBarListener {
        @Override
        public void onTrackingStopped(SeekBar seekBar) {
            // Redraws the image only when the finger is released, using the same inverse rule as
            // loadStatus.
            dimmingImage.getBackground().setAlpha(255 - seekBar.getProgress());
        }
    }


}
