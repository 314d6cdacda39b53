/*
 * Drives a quick-control dialog for an IR fan that sends the raw key pulses stored in the device's
 * IR data rather than tracking a state. initViews finds each of the four buttons' fixed key ids in
 * a key map built from irData and disables any button whose key is absent or null. A tap on a
 * button spins the leaf icon once and sends that key's pulse, at the IR data's frequency, through
 * DeviceControlApi. irData is set in the parent's onCreate, which a DialogFragment runs before
 * onCreateDialog builds these views.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.data.AllOneData;
import com.zenlavex.homemate.data.IrSignal;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.AllOneUtil;

import java.util.HashMap;

/**
 * @Description 魔方电扇快速控制
 */
public class MagicCubeFanFastControlFragment extends MagicCubeFastControlFragment {
    /**
     * Built from irData and the device type in updateButtonsEnabled; its key map is how onClick
     * finds the pulse for a button.
     */
    protected AllOneData alloneData;
    /**
     * Maps key id to IR key and is filled in updateButtonsEnabled; it stays null when alloneData
     * cannot be built.
     */
    protected HashMap<Integer, IrData.IrKey> irKeyMap;
    private ImageView leafView;
    private TextView powerButton;
    private TextView windSpeedButton;
    private TextView windDirectionButton;
    private TextView windTypeButton;
    private ImageView moreView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views are inflated and wired here, and the parent's createDialog wraps them in the
        // dialog.
        View contentView = View.inflate(getActivity(),
                R.layout.activity_magic_cube_fan_fast_control, null);
        initViews(contentView);
        // 交给父类处理
        return createDialog(contentView);
    }

    protected void initViews(View view) {
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);
        deviceIconView = (ImageView) view.findViewById(R.id.iv_device_icon);

        timerView = (ImageView) view.findViewById(R.id.iv_bottom_timer);
        timerView.setOnClickListener(this);
        setupView = (ImageView) view.findViewById(R.id.iv_bottom_setup);
        setupView.setOnClickListener(this);
        moreView = (ImageView) view.findViewById(R.id.ivMore);
        moreView.setOnClickListener(this);
        leafView = (ImageView) view
                .findViewById(R.id.iv_magic_cube_fan_fast_control_leaf_roate);
        powerButton = (TextView) view.findViewById(R.id.ll_fast_control_magic_cube_fan_power);
        windSpeedButton = (TextView) view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_speed);
        windDirectionButton = (TextView) view
                .findViewById(R.id.ll_fast_control_magic_cube_fan_wind_direction);
        windTypeButton = (TextView) view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_type);
        powerButton.setOnClickListener(this);
        windSpeedButton.setOnClickListener(this);
        windDirectionButton.setOnClickListener(this);
        windTypeButton.setOnClickListener(this);
        View bottom = view.findViewById(R.id.view_bottom);
        bottom.setOnClickListener(this);
        View top = view.findViewById(R.id.view_top);
        top.setOnClickListener(this);
        // Runs after all four buttons are found, because it enables each one by its own key id.
        updateButtonsEnabled();
        // Users without manage permission do not see the setup button.
        if (!FamilyManager2.hasManagePermission()) {
            setupView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置下面按钮是否能点击
     */
    private void updateButtonsEnabled() {
        // A button is enabled only when the key map holds a non-null entry for its id, so a key
        // present with a null value also disables it. If irData, device or alloneData is missing,
        // control falls through to the end and all four buttons are disabled.
        if (irData != null && device != null) {
            alloneData = AllOneUtil.createAllOneData(irData, device.getDeviceType());
            if (alloneData != null) {
                irKeyMap = alloneData.getKeyMap();
                int keyId = getKeyId(powerButton);
                if (irKeyMap.containsKey(keyId) && irKeyMap.get(keyId) != null) {
                    powerButton.setEnabled(true);
                } else {
                    powerButton.setEnabled(false);
                }

                keyId = getKeyId(windSpeedButton);
                if (irKeyMap.containsKey(keyId) && irKeyMap.get(keyId) != null) {
                    windSpeedButton.setEnabled(true);
                } else {
                    windSpeedButton.setEnabled(false);
                }

                keyId = getKeyId(windDirectionButton);
                if (irKeyMap.containsKey(keyId) && irKeyMap.get(keyId) != null) {
                    windDirectionButton.setEnabled(true);
                } else {
                    windDirectionButton.setEnabled(false);
                }

                keyId = getKeyId(windTypeButton);
                if (irKeyMap.containsKey(keyId) && irKeyMap.get(keyId) != null) {
                    windTypeButton.setEnabled(true);
                } else {
                    windTypeButton.setEnabled(false);
                }
                return;
            } else {
                AppLogger.get().e("Could not found alloneData by " + irData + " and " + device);
            }
        }
        powerButton.setEnabled(false);
        windSpeedButton.setEnabled(false);
        windDirectionButton.setEnabled(false);
        windTypeButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Dismiss areas and navigation buttons return before the leaf animation and the IR send.
        if (id == R.id.view_bottom || id == R.id.view_top) {
            dismissAllowingStateLoss();
            return;
        } else if (id == R.id.iv_bottom_setup) {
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
        // 开始旋转小风扇
        setLeafSpinning(true);
        // 各个控件对应的key
        if (irData != null) {
            // The animation above starts before this check, even when irData or the key is
            // missing. The key id from getKeyId selects the pulse, and the frequency comes from
            // irData and is shared by all keys.
            int keyId = getKeyId(v);
            IrData.IrKey key = irKeyMap.get(keyId);
            if (key != null) {
                // Control type 4 is set before each send, as in the AC panel.
                ControlManager.getInstance().setControlType(4);
                IrSignal irSignal = new IrSignal(irData.fre, key.pulse);
                DeviceControlApi.setColorTempLight(device.getUid(), deviceId, irSignal.getFrequency(),
                        irSignal.getPulseCount(), irSignal.getPulseData(), false, MagicCubeFanFastControlFragment.this);
            } else {
                AppLogger.get().e(
                        "Could not get irkey by " + keyId + ",keyHashMap:" + irKeyMap);
            }
        } else {
            AppLogger.get().e("mIrData is null by " + device);
        }
    }

    /**
     * 各按钮对应的红外键值
     */
    private int getKeyId(View view) {
        // null and any view other than the four buttons map to 0. The same ids are looked up in
        // irKeyMap both when enabling the buttons and when sending.
        int keyId = 0;
        if (view != null) {
            if (view == powerButton) {
                keyId = 1;
            } else if (view == windSpeedButton) {
                keyId = 9367;
            } else if (view == windDirectionButton) {
                keyId = 9362;
            } else if (view == windTypeButton) {
                keyId = 9372;
            }
        }
        return keyId;
    }

    /**
     * 设置风扇叶片图标是否旋转
     *
     * @param start
     */
    private void setLeafSpinning(boolean start) {
        // The rotate animation resource is loaded again on each call and given a linear
        // interpolator, so it turns at a constant speed; false clears any running animation.
        if (start) {
            Animation leafAnimation = AnimationUtils.loadAnimation(getActivity()
                            .getApplicationContext(),
                    R.anim.rotate_0_to_360_once);
            LinearInterpolator interpolator = new LinearInterpolator();
            leafAnimation.setInterpolator(interpolator);
            leafView.startAnimation(leafAnimation);
        } else {
            leafView.clearAnimation();
        }
    }
}
