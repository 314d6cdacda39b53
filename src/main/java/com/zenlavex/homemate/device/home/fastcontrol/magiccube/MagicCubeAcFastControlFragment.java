/*
 * Drives a quick-control dialog for an infrared air conditioner. A KKACManagerV2 holds the current
 * AC state, each button tap or temperature change alters that state, and refreshState redraws
 * every control from it. sendIrCommand then asks the Kookong service for the matching IR code and
 * forwards its frequency and pulses to the device through DeviceControlApi. initData first draws a
 * locally saved state from DeviceStateStore, then requests the remote AC status, which replaces it
 * if a non-null status comes back. onDestroy writes the state string back under deviceId, so the
 * next open starts from where this one ended.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.AcIr;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.common.util.json.ACStateConverter;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.data.IrSignal;
import com.zenlavex.homemate.device.home.fastcontrol.BaseAcFastControlFragment;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * @Description 魔方空调快速控制
 */
public class MagicCubeAcFastControlFragment extends BaseAcFastControlFragment {
    /**
     * Single holder of AC state for this dialog: every refresh method reads from it and every tap
     * changes it before the views are redrawn. Its string form is what DeviceStateStore saves and
     * restores.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 交给父类处理
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * 用红外数据和空调状态初始化acManager，没有状态时使用本地保存的状态
     *
     * @param acStateV2
     */
    private void applyAcState(ACStateV2 acStateV2) {
        // Runs both from initData with a null state and when a remote status arrives, so the IR
        // data is initialised again before each state string is applied.
        if (irData != null) {
            acManager.initIRData(irData.rid, irData.exts, null);
        }
        // A remote state is turned into its string form through ACStateConverter, so both sources
        // go through setACStateV2FromString. With a null state and a null deviceId neither branch
        // runs and no state is set here.
        if (acStateV2 != null) {
            String asCodeStr = ACStateConverter.getInstance().serialize(acStateV2);
            acManager.setACStateV2FromString(asCodeStr);
        } else if (deviceId != null) {
            // Reads the string that onDestroy saved for this device.
            String savedASCode = DeviceStateStore.getAcState(deviceId);
            acManager.setACStateV2FromString(savedASCode);
        }
    }

    /**
     * 根据空调不同状态，刷新空调控制界面的状态
     */
    private void refreshState() {
        // Power state 1 is what this class treats as off: onClick and onTemperatureChanged switch
        // power on first when they see 1. isPowerOff is read by the icon methods below, so it has
        // to be set before they run.
        isPowerOff = acManager.getPowerState() == 1 ? true : false; // 电源状态
        super.setControlsEnabled(isPowerOff);
        refreshPowerIcon(); // 更新电源按钮的图标和背景
        refreshModeIcon(); // 更新模式按钮的图标和背景
        refreshWindSpeed(); // 更新风速按钮的图标和背景
        refreshTemperature();
        refreshSwing(); // 更新摇摆按钮的图标和背景
        refreshEnabledState(); // 刷新按钮是否可以点击的效果
    }

    /**
     * 刷新电源按钮的图标和背景
     */
    private void refreshPowerIcon() {
        // The drawable is the same either way; only the last argument changes, false when the AC
        // is off and true when it is on.
        if (isPowerOff) {
            setButtonIcon(R.drawable.off_highlight, powerView, false);
        } else {
            setButtonIcon(R.drawable.off_highlight, powerView, true);
        }
    }

    /**
     * 刷新模式按钮的图标和背景
     */
    private void refreshModeIcon() {
        // Mode codes 0 to 4 map to the cool, warm, auto, fan and dry resources; any other value
        // leaves the icon and label unchanged. Each case passes false as the last setButtonIcon
        // argument when the AC is off, as refreshPowerIcon does.
        int modeState = acManager.getCurModelType();
        AppLogger.get().debug("modeState:" + modeState);
        switch (modeState) {
            case 0:
                modeStateIcon.setImageResource(R.drawable.state_icon_cool_air);
                modeView.setText(R.string.ac_commands_cold_wind);
                if (isPowerOff) {
                    setButtonIcon(R.drawable.icon_cold_highlight, modeView, false);
                } else {
                    setButtonIcon(R.drawable.icon_cold_highlight, modeView, true);
                }
                break;
            case 1:
                modeStateIcon.setImageResource(R.drawable.state_icon_warm_air);
                modeView.setText(R.string.ac_commands_warm_wind);
                if (isPowerOff) {
                    setButtonIcon(R.drawable.icon_head_highlight, modeView, false);
                } else {
                    setButtonIcon(R.drawable.icon_head_highlight, modeView, true);
                }
                break;
            case 2:
                modeStateIcon.setImageResource(R.drawable.state_icon_self_motion);
                modeView.setText(R.string.ac_state_auto);
                if (isPowerOff) {
                    setButtonIcon(R.drawable.icon_auto_highlight, modeView, false);
                } else {
                    setButtonIcon(R.drawable.icon_auto_highlight, modeView, true);
                }
                break;
            case 3:
                modeStateIcon.setImageResource(R.drawable.state_icon_centilator);
                modeView.setText(R.string.ac_state_model_fan);
                if (isPowerOff) {
                    setButtonIcon(R.drawable.icon_blast_highlight, modeView, false);
                } else {
                    setButtonIcon(R.drawable.icon_blast_highlight, modeView, true);
                }
                break;
            case 4:
                modeStateIcon.setImageResource(R.drawable.state_icon_dehumidification);
                modeView.setText(R.string.ac_state_model_dry);
                if (isPowerOff) {
                    setButtonIcon(R.drawable.icon_chushi_highlight, modeView, false);
                } else {
                    setButtonIcon(R.drawable.icon_chushi_highlight, modeView, true);
                }
                break;
        }
    }

    /**
     * 刷新温度
     *
     */
    private void refreshTemperature() {
        // The tip view is hidden on every refresh, whichever branch runs below.
        tempTipView.setVisibility(View.GONE);
        if (acManager.isTempCanControl()) {
            tempControlView.setVisibility(View.VISIBLE);
            tempSelector.setVisibility(View.VISIBLE);
            tempSelector.setEnable(true);
            tempTextView.setVisibility(View.VISIBLE);

            // The range comes from the loaded IR model, and the current temperature is passed as
            // both of the last two arguments, e.g. min 16, max 30, current 24 gives
            // initTempSelector(16, 30, 24, 24).
            int minTem = acManager.getMinTemp();
            int maxTem = acManager.getMaxTemp();
            AppLogger.get().debug("minTem:" + minTem + "maxTem:" + maxTem + "mKKACManager.getCurTemp():" + acManager.getCurTemp());
            initTempSelector(minTem, maxTem, acManager.getCurTemp(), acManager.getCurTemp());
            showTemperature(minTem, maxTem, acManager.getCurTemp(), acManager.getCurTemp());
        } else {
            // When the model cannot set temperature the selector stays visible but disabled, fixed
            // at 16 to 30 with 25, and the text reads NA. tempControlView is made INVISIBLE rather
            // than GONE, so it keeps its layout space.
            tempControlView.setVisibility(View.INVISIBLE);
            tempSelector.setVisibility(View.VISIBLE);
            tempSelector.setEnable(false);
            showTemperature(16, 30, 25, 25);
            tempTextView.setText("NA");
        }
        AppLogger.get().debug("temp:");
    }

    /**
     * 刷新风速
     */
    private void refreshWindSpeed() {
        // When wind speed cannot be controlled only the state icon is hidden here; whether the
        // button can be tapped is set in refreshEnabledState.
        if (acManager.isWindSpeedCanControl()) {
            windSpeedStateIcon.setVisibility(View.VISIBLE);
            // Speed 0 uses the auto drawable, while 1, 2 and 3 map to the wind3, wind2 and wind1
            // drawables in reverse order; other values change nothing. The off check reads
            // getPowerState() directly instead of isPowerOff, which gives the same result.
            int speed = acManager.getCurWindSpeed();
            AppLogger.get().debug("speed:" + speed);
            switch (speed) {
                case 0:
                    windSpeedStateIcon.setImageResource(R.drawable.state_icon_component);
                    if (acManager.getPowerState() == 1) {
                        setButtonIcon(R.drawable.icon_windauto_highlight, windSpeedView, false);
                    } else {
                        setButtonIcon(R.drawable.icon_windauto_highlight, windSpeedView, true);
                    }
                    break;
                case 1:
                    windSpeedStateIcon.setImageResource(R.drawable.state_icon_component1);
                    if (acManager.getPowerState() == 1) {
                        setButtonIcon(R.drawable.icon_wind3_highlight, windSpeedView, false);
                    } else {
                        setButtonIcon(R.drawable.icon_wind3_highlight, windSpeedView, true);
                    }
                    break;
                case 2:
                    windSpeedStateIcon.setImageResource(R.drawable.state_icon_component2);
                    if (acManager.getPowerState() == 1) {
                        setButtonIcon(R.drawable.icon_wind2_highlight, windSpeedView, false);
                    } else {
                        setButtonIcon(R.drawable.icon_wind2_highlight, windSpeedView, true);
                    }
                    break;
                case 3:
                    windSpeedStateIcon.setImageResource(R.drawable.state_icon_component3);
                    if (acManager.getPowerState() == 1) {
                        setButtonIcon(R.drawable.icon_wind1_highlight, windSpeedView, false);
                    } else {
                        setButtonIcon(R.drawable.icon_wind1_highlight, windSpeedView, true);
                    }
                    break;
            }
        } else {
            windSpeedStateIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新摇摆按钮的图标和背景
     */
    private void refreshSwing() {
        // Only the up-down direction is read. ONLY_SWING and ONLY_FIX models show the same
        // non-swinging icons. For a FULL model, direction 0 shows the swinging icons and makes the
        // state icon visible, and any other direction shows the non-swinging ones.
        ACStateV2.UDWindDirectType directType = acManager.getCurUDDirectType();
        int windDirect_auto = acManager.getCurUDDirect();
        AppLogger.get().debug("directType:" + directType + ",windDirect_auto:" + windDirect_auto);
        switch (directType) {
            case UDDIRECT_ONLY_SWING:
                setButtonIcon(R.drawable.icon_swing2_highlight, swingView, false);
                swingStateIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                if (acManager.getPowerState() == 1) {
                    setButtonIcon(R.drawable.icon_swing2_highlight, swingView, false);
                } else {
                    setButtonIcon(R.drawable.icon_swing2_highlight, swingView, true);
                }
                break;
            case UDDIRECT_ONLY_FIX:
                setButtonIcon(R.drawable.icon_swing2_highlight, swingView, false);
                swingStateIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                if (acManager.getPowerState() == 1) {
                    setButtonIcon(R.drawable.icon_swing2_highlight, swingView, false);
                } else {
                    setButtonIcon(R.drawable.icon_swing2_highlight, swingView, true);
                }
                break;
            case UDDIRECT_FULL:
                switch (windDirect_auto) {
                    case 0:
                        setButtonIcon(R.drawable.icon_swing1_highlight, swingView, false);
                        swingStateIcon.setImageResource(R.drawable.state_icon_shaofeng);
                        swingStateIcon.setVisibility(View.VISIBLE);
                        if (acManager.getPowerState() == 1) {
                            setButtonIcon(R.drawable.icon_swing1_highlight, swingView, false);
                        } else {
                            setButtonIcon(R.drawable.icon_swing1_highlight, swingView, true);
                        }
                        break;
                    default:
                        setButtonIcon(R.drawable.icon_swing2_highlight, swingView, false);
                        swingStateIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                        if (acManager.getPowerState() == 1) {
                            setButtonIcon(R.drawable.icon_swing2_highlight, swingView, false);
                        } else {
                            setButtonIcon(R.drawable.icon_swing2_highlight, swingView, true);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Power and mode can always be tapped. Swing is disabled for models whose up-down direction is
     * only swing or only fixed, and wind speed follows isWindSpeedCanControl. This runs last in
     * refreshState, after the icons are set.
     */
    private void refreshEnabledState() {
        powerView.setEnabled(true);
        powerBgView.setEnabled(true);
        modeView.setEnabled(true);
        modeBgView.setEnabled(true);
        if (acManager != null) {
            switch (acManager.getCurUDDirectType()) {
                case UDDIRECT_ONLY_SWING:
                case UDDIRECT_ONLY_FIX:
                    swingView.setEnabled(false);
                    swingBgView.setEnabled(false);
                    break;
                default:
                    swingView.setEnabled(true);
                    swingBgView.setEnabled(true);
                    break;
            }
            windSpeedView.setEnabled(acManager.isWindSpeedCanControl());
            windSpeedBgView.setEnabled(acManager.isWindSpeedCanControl());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        String action = "";
        // Taps on the areas above and below the panel close the dialog without sending anything.
        if (id == R.id.view_bottom || id == R.id.view_top) {
            dismissAllowingStateLoss();
            return;
        }
        // 关机状态下点击其它按钮时先开机
        if (id != R.id.ll_air_conditioner_power && id != R.id.ll_air_conditioner_power_bg
                && id != R.id.iv_bottom_setup && id != R.id.iv_bottom_timer && id != R.id.ivMore
                && acManager.getPowerState() == 1) {
            // This only changes local state, and no separate power command is sent; the single
            // sendIrCommand below carries the tapped button's action. Example: with the AC off,
            // tapping mode toggles power, then calls changeACModel, then sends action mode.
            togglePower();
        }
        // Power taps are left out of the pre-toggle above, so each power tap toggles power exactly
        // once.
        if (id == R.id.ll_air_conditioner_power || id == R.id.ll_air_conditioner_power_bg) {
            action = "power";
            togglePower();
        } else if (id == R.id.ll_air_conditioner_model || id == R.id.ll_air_conditioner_model_bg) {
            // A mode change redraws every control through refreshState, while wind speed and swing
            // redraw only their own views.
            acManager.changeACModel();
            refreshState();
            action = "mode";
        } else if (id == R.id.ll_air_conditioner_windSpeed || id == R.id.ll_air_conditioner_windSpeed_bg) {
            acManager.changeWindSpeed();
            refreshWindSpeed();
            action = "windSpeed";
        } else if (id == R.id.ll_air_conditioner_wind_direction || id == R.id.ll_air_conditioner_wind_direction_bg) {
            // Each swing tap sends the swing key for the up-down direction.
            acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
            refreshSwing();
            action = "swing";
        } else if (id == R.id.iv_bottom_setup) {
            // Setup, timer and more open another screen with the device attached and close the
            // dialog, returning before any IR command is built.
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
            return;
        } else if (id == R.id.iv_bottom_timer) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), TimingCountdownActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
            return;
        } else if (id == R.id.ivMore) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), RemoteControlActivity.class.getName());
            intent.putExtra("device", device);
            intent.putExtra("is_home_click", true);
            getActivity().startActivity(intent);
            dismissAllowingStateLoss();
            return;
        }
        // Control type 4 is set on ControlManager before each send. Without irData nothing is
        // sent, but the local state has already changed.
        if (irData != null) {
            ControlManager.getInstance().setControlType(4);
            sendIrCommand(action, "");
        } else {
            AppLogger.get().e("Could not found mIrData by " + device);
        }
    }

    @Override
    public void onTemperatureChanged(int temp) {
        // On an AC that is off, a temperature change first switches power on, as onClick does,
        // then sets the target and redraws everything; e.g. temp 26 sends action temperature with
        // value "26".
        if (acManager.getPowerState() == 1) {
            acManager.changePowerState();
        }
        acManager.setTargetTemp(temp);
        refreshState();
        if (irData != null) {
            sendIrCommand("temperature", temp + "");
        } else {
            AppLogger.get().e("Could not found mIrData by " + device);
        }
    }

    /**
     * rid defaults to the IR model id. For device type 5 the device id is sent as acId, and a
     * non-empty IR device id replaces rid. A non-null result goes through applyAcState and
     * refreshState; a failure only shows a toast and keeps the local state.
     */
    private void requestAcStatus() {
        String rid = "";
        if (irData != null) {
            rid = String.valueOf(irData.rid);
        }
        String acId = "";
        if (device.getDeviceType() == 5) {
            acId = device.getDeviceId();
            if (!TextUtils.isEmpty(device.getIrDeviceId())) {
                rid = device.getIrDeviceId();
            }
        }
        KookongSDK.getACStatus(rid, acId, new IRequestResult<ACStateV2>() {
            @Override
            public void onSuccess(String elapse, ACStateV2 acStateV2) {
                if (acStateV2 != null) {
                    applyAcState(acStateV2);
                    refreshState();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                ToastUtil.show(R.string.allone_error_data_tip);
            }
        });
    }

    /**
     * Builds the same rid and acId as requestAcStatus, plus a flag that is 1 for device type 5 and
     * 0 otherwise, and asks the service for the IR code for this action and value. The returned
     * frequency and pulse are wrapped in an IrSignal and sent through DeviceControlApi with this
     * fragment as the result callback.
     */
    private void sendIrCommand(String action, String value) {
        String rid = "";
        if (irData != null) {
            rid = String.valueOf(irData.rid);
        }
        String acId = "";
        int ktwFlag = 0;
        if (device.getDeviceType() == 5) {
            acId = device.getDeviceId();
            if (!TextUtils.isEmpty(device.getIrDeviceId())) {
                rid = device.getIrDeviceId();
            }
            ktwFlag = 1;
        }
        KookongSDK.getACIrByCmd(rid, action, value, ktwFlag, acId, new IRequestResult<AcIr>() {
            @Override
            public void onSuccess(String elapse, AcIr acIr) {
                if (acIr != null) {
                    IrSignal irSignal = new IrSignal(acIr.frequency, acIr.pulse);
                    DeviceControlApi.setColorTempLight(device.getUid(), deviceId, irSignal.getFrequency(),
                            irSignal.getPulseCount(), irSignal.getPulseData(), false, MagicCubeAcFastControlFragment.this);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public void initData() {
        // Order matters: the saved local state is applied and drawn first, so the panel shows at
        // once, and the remote status request may then overwrite it when it returns.
        applyAcState(null);
        refreshState();
        requestAcStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving is skipped for a null or empty deviceId; applyAcState reads the string back on
        // the next open.
        if (!TextUtils.isEmpty(deviceId)) {
            String acStateV2InString = acManager.getACStateV2InString();
            DeviceStateStore.saveAcState(deviceId, acStateV2InString);
        }
    }

    /**
     * Used by the power button and by the pre-toggle in onClick. It redraws every control because
     * isPowerOff drives the icons and the enabled states.
     */
    private void togglePower() {
        acManager.changePowerState();
        refreshState();
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        super.onResultReturn(baseEvent);
        if (baseEvent != null) {
            baseEvent.getResult();
        }
    }
}
