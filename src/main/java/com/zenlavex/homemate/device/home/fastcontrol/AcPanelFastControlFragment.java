/*
 * Quick-control panel for an air-conditioner panel device. It reads the cached device status into
 * an Acpanel, draws power, mode, wind speed and set temperature, and sends a control command after
 * each change. initData builds the result callback and hides the swing controls. It then runs
 * loadStatus before refreshViews, because every getter and drawing step depends on the loaded
 * state. Button clicks and temperature-wheel picks edit the Acpanel values, call send with a
 * command name and the four values, and redraw. While the unit is off, only power and the timer,
 * setup and more entries act.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.content.Intent;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.session.SessionUtil;

/**
 * 空调面板（类型 36）的快捷控制：电源、模式（制冷/制热/送风）、风速（自动/低/中/高）和设定温度
 */
public class AcPanelFastControlFragment extends BaseAcFastControlFragment {
    /**
     * Bounds of the temperature wheel, giving 15 entries from 16 to 30.
     */
    protected static final int MIN_TEMP = 16;
    protected static final int MAX_TEMP = 30;
    /**
     * Order of the mode button's cycle: cold (1), hot (4), then fan-only (3), matching the cases
     * in modeText.
     */
    private static final int[] MODES = {1, 4, 3};
    /**
     * Order of the wind button's cycle: windText shows 5 as auto, 6 as low, 8 as middle and 10 as
     * high.
     */
    private static final int[] WINDS = {5, 6, 8, 10};
    private Acpanel acpanel;
    private ControlCallback controller;

    @Override
    public void initData() {
        // acControl results arrive here and are wrapped in a BaseEvent that carries only the
        // result code, so they reach onResultReturn like the other panels' results.
        controller = new ControlCallback(getActivity()) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                onResultReturn(new BaseEvent(0, 0L, result));
            }
        };
        // This panel has no swing control, so the swing button background and state icon are
        // hidden.
        swingBgView.setVisibility(View.GONE);
        swingStateIcon.setVisibility(View.GONE);
        // loadStatus must come first because refreshViews reads acpanel and isPowerOff, which
        // loadStatus fills.
        loadStatus();
        refreshViews();
    }

    /**
     * 从本地状态读取四个值
     */
    protected void loadStatus() {
        // A fresh Acpanel is built on every load; when no status is cached it keeps its defaults.
        acpanel = new Acpanel();
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(deviceId);
        if (status != null) {
            acpanel.setValue1(status.getValue1());
            acpanel.setValue2(status.getValue2());
            acpanel.setValue3(status.getValue3());
            acpanel.setValue4(status.getValue4());
        }
        // An on/off value of 0 means off; togglePower writes 1 for on.
        isPowerOff = acpanel.getOnoff() == 0;
    }

    protected int getSetTemperature() {
        // The device type is passed because the stored temperature is an offset whose base depends
        // on the type (see onTemperatureChanged).
        return acpanel.getSetTemperature(device.getDeviceType());
    }

    protected int getMode() {
        return acpanel.getModel();
    }

    protected int getWindLevel() {
        return acpanel.getWindLevel();
    }

    protected void refreshViews() {
        setButtonIcon(R.drawable.off_highlight, powerView, !isPowerOff);
        // The power button is labelled with the action it performs: open while off, off while on.
        powerView.setText(getString(isPowerOff ? R.string.action_open : R.string.action_off));
        int mode = getMode();
        modeView.setText(modeText(mode));
        setButtonIcon(modeIcon(mode), modeView, !isPowerOff);
        windSpeedView.setText(windText(getWindLevel()));
        // The wind button always uses the auto icon; only its text follows the wind level.
        setButtonIcon(R.drawable.icon_windauto_highlight, windSpeedView, !isPowerOff);
        modeStateIcon.setImageResource(modeIcon(mode));
        // Fades the mode, wind, swing and temperature controls and locks the wheel while the unit
        // is off.
        setControlsEnabled(isPowerOff);
        // The wheel data is rebuilt on every refresh, then the text and selection are set to the
        // stored temperature.
        initTempSelector(MIN_TEMP, MAX_TEMP, getSetTemperature(), getSetTemperature());
        showTemperature(MIN_TEMP, MAX_TEMP, getSetTemperature(), getSetTemperature());
    }

    protected int modeText(int mode) {
        switch (mode) {
            case 1:
                return R.string.conditioner_cold;
            case 2:
                return R.string.ac_state_model_dry;
            case 3:
                return R.string.conditioner_wind;
            case 4:
                return R.string.conditioner_hot;
            default:
                return R.string.conditioner_auto;
        }
    }

    protected int modeIcon(int mode) {
        switch (mode) {
            case 1:
                return R.drawable.icon_cold_highlight;
            case 3:
                return R.drawable.icon_blast_highlight;
            case 4:
                return R.drawable.icon_head_highlight;
            default:
                return R.drawable.icon_auto_highlight;
        }
    }

    /**
     * Levels of 10 and up read as high, 7 to 9 as middle, exactly 5 as auto, and every other
     * value, such as 6, as low.
     */
    protected int windText(int windLevel) {
        if (windLevel >= 10) {
            return R.string.conditioner_high_wind;
        } else if (windLevel >= 7) {
            return R.string.conditioner_middle_wind;
        } else if (windLevel == 5) {
            return R.string.conditioner_auto;
        }
        return R.string.conditioner_low_wind;
    }

    /**
     * Returns the value after current and wraps to the start: next(MODES, 3) finds index 2 and
     * returns MODES[0] = 1. A value missing from the array, such as mode 2 (dry), also restarts
     * the cycle at values[0].
     */
    protected static int next(int[] values, int current) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) {
                return values[(i + 1) % values.length];
            }
        }
        return values[0];
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Taps around the panel are left to the superclass click handling and skip the redraw
        // below.
        if (id == R.id.view_top || id == R.id.view_bottom) {
            return;
        }
        // Timer opens the timing list, while setup and more open the device settings. The device
        // is passed as the device extra, and the panel then closes.
        if (id == R.id.iv_bottom_timer || id == R.id.iv_bottom_setup || id == R.id.ivMore) {
            Intent intent = new Intent(getActivity(), id == R.id.iv_bottom_timer ? DeviceTimingListActivity.class
                    : BaseDeviceSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            dismissAllowingStateLoss();
            return;
        }
        // Power is handled in any state; once the unit is off, every other button returns before
        // send or refreshViews.
        if (id == R.id.ll_air_conditioner_power || id == R.id.ll_air_conditioner_power_bg) {
            togglePower();
        } else if (isPowerOff) {
            // 关机时只响应电源
            return;
        } else if (id == R.id.ll_air_conditioner_model || id == R.id.ll_air_conditioner_model_bg) {
            changeMode();
        } else if (id == R.id.ll_air_conditioner_windSpeed || id == R.id.ll_air_conditioner_windSpeed_bg) {
            changeWind();
        }
        // Reached after power, mode or wind changes, and also for swing taps, which only redraw.
        refreshViews();
    }

    protected void togglePower() {
        // The new state is written before the flag flips: turning on stores 1 and turning off
        // stores 0. send then picks on or off from the flipped flag.
        acpanel.setOnoff(isPowerOff ? 1 : 0);
        isPowerOff = !isPowerOff;
        send(isPowerOff ? "off" : "on");
    }

    protected void changeMode() {
        acpanel.setModel(next(MODES, acpanel.getModel()));
        send("mode setting");
    }

    protected void changeWind() {
        acpanel.setWindLevel(next(WINDS, acpanel.getWindLevel()));
        send("wind setting");
    }

    @Override
    public void onTemperatureChanged(int temp) {
        // Ignored while off, and when the wheel lands on the current value, so picking the same
        // temperature sends nothing.
        if (isPowerOff || temp == getSetTemperature()) {
            return;
        }
        // 类型 36 保存与 10 的差值，其它类型保存与 16 的差值
        acpanel.setTemperature(device.getDeviceType() == 36 ? temp - 10 : temp - 16);
        send("temperature setting");
        // Moves the wheel and text straight to the chosen value instead of doing a full refresh.
        showTemperature(MIN_TEMP, MAX_TEMP, temp, temp);
    }

    protected void send(String command) {
        // Control type 4 is set on the shared ControlManager before each request.
        ControlManager.getInstance().setControlType(4);
        controller.acControl(SessionUtil.getUserName(getActivity()), device.getUid(), deviceId, command,
                acpanel.getValue1(), acpanel.getValue2(), acpanel.getValue3(), acpanel.getValue4());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, the controller is handed to RequestCanceller.stopRequests.
        RequestCanceller.stopRequests(controller);
    }
}
