/*
 * Shared layout and behaviour for the air-conditioner style quick-control panels: a dialog with
 * power, mode, wind speed and swing buttons plus a horizontal temperature wheel. onCreateDialog
 * inflates the layout, binds every view to the protected fields and routes all button clicks to
 * this fragment's onClick. Only then does it call the subclass's initData. The wheel holds one
 * string per degree, and minTemp and tempCount remember its range so wheel positions and
 * temperatures convert both ways. onItemSelect passes the chosen degree on to
 * onTemperatureChanged.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFastControlFragment;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调类快捷控制面板：电源、模式、风速、扫风四个按钮和温度轮盘。
 * 子类在 initData 中读取状态，在 onClick / onTemperatureChanged 中发送控制。
 */
public abstract class BaseAcFastControlFragment extends MagicCubeFastControlFragment implements HorizontalView.OnItemSelectListener {
    /**
     * 当前是否关机，关机时除电源外的按钮显示为不可用
     */
    protected boolean isPowerOff;
    protected TextView powerView;
    protected TextView modeView;
    protected TextView windSpeedView;
    protected TextView swingView;
    protected View powerBgView;
    protected View modeBgView;
    protected View windSpeedBgView;
    protected View swingBgView;
    protected ImageView modeStateIcon;
    protected ImageView windSpeedStateIcon;
    protected ImageView swingStateIcon;
    protected TextView tempTextView;
    protected View tempTipView;
    protected View tempControlView;
    protected HorizontalView tempSelector;
    /**
     * Lowest temperature and entry count of the wheel, as last built by initTempSelector;
     * tempCount stays 0 until then.
     */
    private int minTemp;
    private int tempCount;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_ac_fast_control, null);
        // Name and icon views are bound before createDialog is called with the inflated view.
        deviceNameText = (TextView) view.findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) view.findViewById(R.id.iv_device_icon);
        powerView = (TextView) view.findViewById(R.id.ll_air_conditioner_power);
        modeView = (TextView) view.findViewById(R.id.ll_air_conditioner_model);
        windSpeedView = (TextView) view.findViewById(R.id.ll_air_conditioner_windSpeed);
        swingView = (TextView) view.findViewById(R.id.ll_air_conditioner_wind_direction);
        powerBgView = view.findViewById(R.id.ll_air_conditioner_power_bg);
        modeBgView = view.findViewById(R.id.ll_air_conditioner_model_bg);
        windSpeedBgView = view.findViewById(R.id.ll_air_conditioner_windSpeed_bg);
        swingBgView = view.findViewById(R.id.ll_air_conditioner_wind_direction_bg);
        modeStateIcon = (ImageView) view.findViewById(R.id.iv_mode_state);
        windSpeedStateIcon = (ImageView) view.findViewById(R.id.iv_wind_state);
        swingStateIcon = (ImageView) view.findViewById(R.id.iv_swing_state);
        tempTextView = (TextView) view.findViewById(R.id.tv_temp);
        tempTipView = view.findViewById(R.id.tv_temp_tip);
        tempControlView = view.findViewById(R.id.fl_select_temperature);
        tempSelector = (HorizontalView) view.findViewById(R.id.hv_temperature);
        tempSelector.setOnItemSelectListener(this);
        ImageView timerView = (ImageView) view.findViewById(R.id.iv_bottom_timer);
        ImageView setupView = (ImageView) view.findViewById(R.id.iv_bottom_setup);
        timerView.setImageResource(R.drawable.bg_swipe_menu_timing);
        setupView.setImageResource(R.drawable.btn_navbar_setting_black);
        // The outside areas, more, timer and setup all send their clicks to onClick, where
        // subclasses handle them.
        int[] clickIds = {R.id.view_top, R.id.view_bottom, R.id.ivMore, R.id.iv_bottom_timer, R.id.iv_bottom_setup};
        for (int id : clickIds) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Each control has a label view and a background view, and both take clicks, so a tap
        // anywhere on the button counts.
        View[] buttons = {powerView, powerBgView, modeView, modeBgView, windSpeedView, windSpeedBgView, swingView, swingBgView};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        Dialog dialog = createDialog(view);
        // initData runs after every view is bound and the dialog exists, so subclasses can draw
        // right away.
        initData();
        return dialog;
    }

    /**
     * 关机时模式、风速、扫风和温度不可操作
     */
    protected void setControlsEnabled(boolean powerOff) {
        // An alpha of 0.4 matches the 102/255 that setButtonIcon uses for faded icons. The power
        // views are not in the list, so power stays at full strength.
        float alpha = powerOff ? 0.4f : 1f;
        View[] views = {modeBgView, windSpeedBgView, swingBgView, tempControlView, tempTextView};
        for (View v : views) {
            v.setAlpha(alpha);
        }
        tempSelector.setEnable(!powerOff);
    }

    /**
     * 设置按钮上方的图标，highlight 为 false 时图标变淡
     */
    protected void setButtonIcon(int resId, TextView view, boolean highlight) {
        // mutate gives this view its own drawable state, so setting the alpha does not change
        // other users of the same resource.
        Drawable drawable = getResources().getDrawable(resId).mutate();
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with whatever bounds the drawable already has.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setAlpha(highlight ? 255 : 102);
        view.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 温度轮盘显示 min 到 max，选中 current
     */
    protected void initTempSelector(int min, int max, int current, int target) {
        minTemp = min;
        List<String> values = new ArrayList<>();
        // One entry per degree, so 16 to 30 gives 15 strings.
        for (int t = min; t <= max; t++) {
            values.add(String.valueOf(t));
        }
        tempCount = values.size();
        // The starting index is clamped: current 26 with min 16 selects index 10, and current 40
        // selects the last index, 14.
        tempSelector.setData(values, clampIndex(current - min));
    }

    /**
     * 显示设定温度 target（超出 min 到 max 时取边界）
     */
    protected void showTemperature(int min, int max, int current, int target) {
        // A target of 35 with bounds 16 to 30 shows 30 and selects index 14.
        int temp = Math.max(min, Math.min(max, target));
        tempTextView.setText(temp + getString(R.string.conditioner_temperature_unit));
        // Skipped until initTempSelector has filled the wheel.
        if (tempCount > 0) {
            tempSelector.setIndexSelect(clampIndex(temp - minTemp));
        }
    }

    private int clampIndex(int index) {
        // Keeps an index within 0 to tempCount minus 1; with no entries it returns 0.
        return Math.max(0, Math.min(tempCount - 1, index));
    }

    @Override
    public void onItemSelect(int position) {
        // Positions outside the wheel are ignored; position 10 on a wheel starting at 16 reports
        // 26.
        if (position >= 0 && position < tempCount) {
            onTemperatureChanged(minTemp + position);
        }
    }

    /**
     * 用户在轮盘上选择了温度
     */
    public abstract void onTemperatureChanged(int temp);

    /**
     * 面板创建后读取并显示当前状态
     */
    public abstract void initData();
}
