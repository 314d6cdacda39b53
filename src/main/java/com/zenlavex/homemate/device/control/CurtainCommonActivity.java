/*
 * Extends the socket-style control screen for curtain devices by adding an animated curtain and a
 * 0–100 seek bar below the status, both showing value1 as the open percentage. Dragging either one
 * updates the status text live. Releasing sends the percentage through
 * DeviceControlApi.setCurtainPercent. Status updates from the base class move both views back to
 * the reported value. The action buttons fall back to open, close and stop when the device
 * description yields none.
 */
package com.zenlavex.homemate.device.control;

import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.view.custom.CurtainAnimView;

import java.util.List;

/**
 * 窗帘类设备的控制：开、关、停和常用开合度按钮，按设备类型画出的窗帘（拖动到某一开合度），
 * 加上 0 到 100 的开合度滑条（value1 为当前开合度）
 */
public class CurtainCommonActivity extends SocketStatusActivity implements SeekBar.OnSeekBarChangeListener,
        CurtainAnimView.OnProgressChangedListener {
    private SeekBar percentBar;
    private CurtainAnimView curtainView;

    @Override
    protected void onExtraCreated(LinearLayout extra) {
        // The views are added in order, curtain first and bar below it. Both must exist before
        // getStatusText runs, and the base class calls onExtraCreated in onCreate, ahead of
        // onResume.
        curtainView = new CurtainAnimView(this, null);
        curtainView.setCurtainStyle(curtainStyle(device.getDeviceType()));
        curtainView.initAnimView(true, true);
        curtainView.setTouchAnim(true);
        curtainView.setOnProgressChangedListener(this);
        extra.addView(curtainView);
        percentBar = new SeekBar(this);
        percentBar.setMax(100);
        percentBar.setOnSeekBarChangeListener(this);
        extra.addView(percentBar);
    }

    /**
     * 窗帘的样式：纱帘、卷帘、遮阳篷、防风百叶窗、卷帘门，其它为两边拉开的窗帘
     */
    static int curtainStyle(int deviceType) {
        // Unlisted types fall through to HALVES_TYPE, for example type 1. Several types can share
        // one style: 4, 42 and 75 all give ROLLER_TYPE.
        switch (deviceType) {
            case 3:
                return CurtainAnimView.SCREEN_TYPE;
            case 4:
            case 42:
            case 75:
                return CurtainAnimView.ROLLER_TYPE;
            case 70:
                return CurtainAnimView.AWNING_TYPE;
            case 126:
                return CurtainAnimView.WIND_TYPE;
            case 39:
            case 127:
                return CurtainAnimView.SHUTTER_TYPE;
            default:
                return CurtainAnimView.HALVES_TYPE;
        }
    }

    @Override
    protected List<Action> buildActions() {
        List<Action> list = super.buildActions();
        // Only an empty list from the base class is filled, so any actions the device description
        // provides take precedence over these three.
        if (list.isEmpty()) {
            list.add(new Action(deviceId, "open", 100, 0, 0, 0, getString(R.string.action_open)));
            list.add(new Action(deviceId, "close", 0, 0, 0, 0, getString(R.string.action_close)));
            list.add(new Action(deviceId, "stop", 50, 0, 0, 0, getString(R.string.action_stop)));
        }
        return list;
    }

    @Override
    protected boolean isOn(DeviceStatus status) {
        // Any opening above 0 counts as on. So 1% shows the on icon, and only fully closed (0)
        // shows off.
        return status.getValue1() > 0;
    }

    @Override
    protected String getStatusText(DeviceStatus status) {
        // The bar is not moved while the user is holding it, so an incoming status does not jump
        // it mid-drag. The curtain view is updated on every status.
        if (!percentBar.isPressed()) {
            percentBar.setProgress(status.getValue1());
        }
        curtainView.setProgress(status.getValue1(), true);
        return status.getValue1() + "%";
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Programmatic changes made from getStatusText are skipped here, since that method
            // already returns the text that is shown.
            statusText.setText(progress + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The command is sent once, on release, not for each intermediate progress step.
        sendPercent(seekBar.getProgress());
    }

    @Override
    public void onProgressChanged(int progress) {
        statusText.setText(progress + "%");
    }

    /**
     * 窗帘拖到了 progress
     */
    @Override
    public void onProgressFinish(int progress) {
        // The view's progress is clamped to 0–100 before sending, so 105 becomes 100 and -3
        // becomes 0.
        sendPercent(Math.max(0, Math.min(100, progress)));
    }

    /**
     * Shows the navigation bar spinner, which the base class onResultReturn later clears, toasting
     * any non-zero result. 0 is passed as the third argument alongside the percentage.
     */
    private void sendPercent(int percent) {
        ControlManager.getInstance().setEventSource(4);
        navigationBar.showLoadProgressBar();
        DeviceControlApi.setCurtainPercent(uid, deviceId, 0, percent, this);
    }
}
