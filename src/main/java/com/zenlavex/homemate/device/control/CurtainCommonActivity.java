package com.zenlavex.homemate.device.control;

import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.ControlManager;

import java.util.List;

/**
 * 窗帘类设备的控制：开、关、停和常用开合度按钮，加上 0 到 100 的开合度滑条（value1 为当前开合度）
 */
public class CurtainCommonActivity extends SocketStatusActivity implements SeekBar.OnSeekBarChangeListener {
    private SeekBar percentBar;

    @Override
    protected void onExtraCreated(LinearLayout extra) {
        percentBar = new SeekBar(this);
        percentBar.setMax(100);
        percentBar.setOnSeekBarChangeListener(this);
        extra.addView(percentBar);
    }

    @Override
    protected List<Action> buildActions() {
        List<Action> list = super.buildActions();
        if (list.isEmpty()) {
            list.add(new Action(deviceId, "open", 100, 0, 0, 0, getString(R.string.action_open)));
            list.add(new Action(deviceId, "close", 0, 0, 0, 0, getString(R.string.action_close)));
            list.add(new Action(deviceId, "stop", 50, 0, 0, 0, getString(R.string.action_stop)));
        }
        return list;
    }

    @Override
    protected boolean isOn(DeviceStatus status) {
        return status.getValue1() > 0;
    }

    @Override
    protected String getStatusText(DeviceStatus status) {
        if (!percentBar.isPressed()) {
            percentBar.setProgress(status.getValue1());
        }
        return status.getValue1() + "%";
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            statusText.setText(progress + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ControlManager.getInstance().setEventSource(4);
        navigationBar.showLoadProgressBar();
        DeviceControlApi.setCurtainPercent(uid, deviceId, 0, seekBar.getProgress(), this);
    }
}
