/*
 * Builds an RGB light screen in code: a colour preview above hue, saturation and brightness bars,
 * each with a range of 0 to 254. loadStatus fills the bars from the stored status values and
 * redraws the preview. Releasing any bar redraws the preview and sends all three current bar
 * values in a single setRgbLight command. The bars are enabled only while the stored power value
 * is 0.
 */
package com.zenlavex.homemate.device.light;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * RGB 灯：色相（value4）、饱和度（value3）、亮度（value2），松手后发送 RGB 控制
 */
public class RgbLightFragment extends BaseLightFragment {
    private View preview;
    private SeekBar hueBar;
    private SeekBar saturationBar;
    private SeekBar brightnessBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        preview = new View(getActivity());
        // The preview is five times the 16dp padding tall, so 80dp.
        content.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 5));
        hueBar = addBar(content, R.string.colorful_hue);
        saturationBar = addBar(content, R.string.colorful_saturation);
        brightnessBar = addBar(content, R.string.colorful_brightness);
        return content;
    }

    /**
     * Adds a title and a bar to content, in that order. Every bar gets its own RgbSeekListener, so
     * releasing any one of them sends the full colour.
     */
    private SeekBar addBar(LinearLayout content, int title) {
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        content.addView(titleView);
        SeekBar bar = new SeekBar(getActivity());
        // A range of 0 to 254, the same range the stored status values are shown in.
        bar.setMax(254);
        bar.setOnSeekBarChangeListener(new RgbSeekListener());
        content.addView(bar);
        return bar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs before loadStatus, so the power button exists when onSwitchChanged sets
        // its label.
        bindViews(view);
        loadStatus();
    }

    @Override
    protected void loadStatus() {
        DeviceStatus status = deviceStatusDao.selectDeviceStatus(deviceId);
        // With no stored status the bars keep their current positions, and only the preview is
        // redrawn.
        if (status != null) {
            onSwitchChanged(status.getValue1());
            brightnessBar.setProgress(status.getValue2());
            saturationBar.setProgress(status.getValue3());
            hueBar.setProgress(status.getValue4());
        }
        updatePreview();
    }

    @Override
    protected void onSwitchChanged(int value1) {
        super.onSwitchChanged(value1);
        boolean on = value1 == 0;
        // All three bars follow the power state, so the colour cannot be changed while the light
        // is off.
        hueBar.setEnabled(on);
        saturationBar.setEnabled(on);
        brightnessBar.setEnabled(on);
    }

    private void updatePreview() {
        // The hue is scaled by 360/255, so 254 gives about 358.6°, and the saturation by 1/254, so
        // 127 gives 0.5. The value is fixed at 1.
        float[] hsv = {hueBar.getProgress() * 360f / 255f, saturationBar.getProgress() / 254f, 1f};
        // The brightness progress is used as the colour's alpha, so 0 gives a fully transparent
        // preview and 254 an almost opaque one.
        preview.setBackgroundColor(Color.HSVToColor(brightnessBar.getProgress(), hsv));
    }

    private class RgbSeekListener extends LightSeekBarListener {
        @Override
        public void onTrackingStopped(SeekBar seekBar) {
            // Redraws the preview before the command is sent.
            updatePreview();
        }

        @Override
        public void onProgressChanged(int progress, boolean fromUser) {
            if (fromUser && device != null) {
                // Reads all three bars, so releasing any one of them sends the complete colour
                // rather than only the bar that moved.
                DeviceControlApi.setRgbLight(device.getUid(), deviceId, hueBar.getProgress(), saturationBar.getProgress(),
                        brightnessBar.getProgress(), true, RgbLightFragment.this);
            }
        }
    }
}
