/*
 * Curtain quick-control panel that adds a 0 to 100 opening slider to the default action panel.
 * onPanelCreated builds the slider from the cached value1. getStatusText keeps the slider and the
 * status text in step with reports. Releasing the slider sends one percent command.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;

/**
 * 百分比窗帘的快捷控制：开、关、停按钮加上 0 到 100 的开合度滑条，value1 为当前开合度
 */
public class PercentCurtainFastControlFragment extends BaseFastControlFragment implements SeekBar.OnSeekBarChangeListener {
    private SeekBar percentBar;

    @Override
    protected void onPanelCreated(LinearLayout extraContainer) {
        // The slider exists before refreshStatus runs, so getStatusText can update it.
        percentBar = new SeekBar(getActivity());
        percentBar.setMax(100);
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        if (status != null) {
            percentBar.setProgress(status.getValue1());
        }
        percentBar.setOnSeekBarChangeListener(this);
        // The base hook that hides the container is not called, so the container keeps its layout
        // visibility.
        extraContainer.addView(percentBar);
    }

    @Override
    protected String getStatusText(DeviceStatus status) {
        // Reports do not move the slider while it is pressed, so a drag is not pulled back.
        if (percentBar != null && !percentBar.isPressed()) {
            percentBar.setProgress(status.getValue1());
        }
        return status.getValue1() + "%";
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the text live; nothing is sent until the slider is released.
        if (fromUser && statusText != null) {
            statusText.setText(progress + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (device != null) {
            ControlManager.getInstance().setEventSource(4);
            // One command per release, with the final progress as the percent.
            DeviceControlApi.setCurtainPercent(device.getUid(), deviceId, 0, seekBar.getProgress(), this);
        }
    }
}
