/*
 * Quick-control panel for VRV air conditioners that reuses the air-conditioner panel's layout and
 * click flow but keeps its own decoded state instead of an Acpanel. loadStatus fills the mode,
 * wind level, set temperature and current temperature through VrvStatusHelper. Because it replaces
 * the parent's loadStatus, every parent method that reads acpanel is overridden here as well. Each
 * change updates one field, and send rebuilds all four values from the fields, so every command
 * carries the whole state. Results return to onResultReturn through DeviceControlApi's callback
 * instead of the parent's controller.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.vrv.VrvStatusHelper;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.NumberUtil;

/**
 * VRV 空调的快捷控制。value1 为 0 开 1 关，value2 模式，value3 风速，
 * value4 低 16 位为设定温度×100、高 16 位为当前温度×100。
 */
public class VrvFastControlFragment extends AcPanelFastControlFragment {
    private int modeType;
    private int windLevel;
    private int setTemperature;
    private int currentTemperature;

    @Override
    protected void loadStatus() {
        DeviceStatus status = DeviceStatusManager.getInstance().selectDeviceStatus(deviceId);
        // Defaults used when no status is cached: cool mode, low wind, 26 degrees and off.
        modeType = VrvStatusHelper.MODE_COOL;
        windLevel = VrvStatusHelper.WIND_LOW;
        setTemperature = 26;
        currentTemperature = 26;
        isPowerOff = true;
        if (status != null) {
            // Here a value1 of 1 means off, the reverse of the Acpanel on/off value.
            isPowerOff = status.getValue1() == 1;
            modeType = VrvStatusHelper.passThrough(status.getValue2());
            windLevel = VrvStatusHelper.decodeWindLevel(status.getValue3());
            setTemperature = VrvStatusHelper.decodeSetTemperature(status.getValue4());
            currentTemperature = VrvStatusHelper.decodeCurrentTemperature(status.getValue4());
        }
    }

    @Override
    protected int getSetTemperature() {
        return setTemperature;
    }

    @Override
    protected int getMode() {
        return modeType;
    }

    @Override
    protected int getWindLevel() {
        return windLevel;
    }

    @Override
    protected int modeText(int mode) {
        switch (mode) {
            case VrvStatusHelper.MODE_COOL:
                return R.string.conditioner_cold;
            case VrvStatusHelper.MODE_HEAT:
            // Both heat modes share the hot label and icon.
            case VrvStatusHelper.MODE_HEAT_ADD:
                return R.string.conditioner_hot;
            case VrvStatusHelper.MODE_DRY:
                return R.string.ac_state_model_dry;
            case VrvStatusHelper.MODE_WIND:
                return R.string.conditioner_wind;
            default:
                return R.string.conditioner_auto;
        }
    }

    @Override
    protected int modeIcon(int mode) {
        switch (mode) {
            case VrvStatusHelper.MODE_COOL:
                return R.drawable.icon_cold_highlight;
            case VrvStatusHelper.MODE_HEAT:
            case VrvStatusHelper.MODE_HEAT_ADD:
                return R.drawable.icon_head_highlight;
            case VrvStatusHelper.MODE_DRY:
                return R.drawable.icon_chushi_highlight;
            case VrvStatusHelper.MODE_WIND:
                return R.drawable.icon_blast_highlight;
            default:
                return R.drawable.icon_auto_highlight;
        }
    }

    @Override
    protected int windText(int level) {
        // Only the high and middle constants get their own text; every other level reads as low.
        if (level == VrvStatusHelper.WIND_HIGH) {
            return R.string.conditioner_high_wind;
        } else if (level == VrvStatusHelper.WIND_MIDDLE) {
            return R.string.conditioner_middle_wind;
        }
        return R.string.conditioner_low_wind;
    }

    @Override
    protected void togglePower() {
        // Only the flag changes; send writes 1 for off and 0 for on into value1.
        isPowerOff = !isPowerOff;
        send(isPowerOff ? "off" : "on");
    }

    @Override
    protected void changeMode() {
        modeType = VrvStatusHelper.nextModeType(modeType);
        send("mode setting");
    }

    @Override
    protected void changeWind() {
        windLevel = VrvStatusHelper.nextWindLevel(windLevel);
        send("wind setting");
    }

    @Override
    public void onTemperatureChanged(int temp) {
        // Also ignored in modes that VrvStatusHelper reports as having no set temperature.
        if (isPowerOff || temp == setTemperature || !VrvStatusHelper.supportsTemperature(modeType)) {
            return;
        }
        // The request is clamped to the helper's range, and the wheel then moves to the clamped
        // value.
        setTemperature = Math.max(VrvStatusHelper.MIN_TEMPERATURE, Math.min(VrvStatusHelper.MAX_TEMPERATURE, temp));
        send("temperature setting");
        showTemperature(MIN_TEMP, MAX_TEMP, setTemperature, setTemperature);
    }

    @Override
    protected void send(String order) {
        // The set and current temperatures are multiplied by 100 and joined into one value by
        // NumberUtil.joinBits with 16 bits each; 26 degrees becomes 2600.
        int tmp = NumberUtil.joinBits(setTemperature * 100, 16, currentTemperature * 100, 16);
        ControlManager.getInstance().recordControl(4);
        DeviceControlApi.controlAirConditioner(SessionUtil.getUserName(getActivity()), device.getUid(), deviceId,
                order, isPowerOff ? 1 : 0, modeType, windLevel, tmp, this);
    }
}
