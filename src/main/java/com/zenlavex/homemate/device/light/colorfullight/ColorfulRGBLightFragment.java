/*
 * Colour page of the colorful light, with its views built in code: a preview, a power label
 * (hidden in action mode), a brightness bar of 0..255, and whatever createBars adds. Subclasses
 * can change pageIndex, command, createBars, showBars, readBars, sendColor and previewColor. The
 * presenter is bound on view creation and again on onRefresh, and pushes values back through
 * updateStatus. When a gesture ends, readBars runs and then onColorChanged. onColorChanged saves
 * the values to ColorStateStore and then either builds an Action for the listener or sends
 * brightness or colour. Property reports arrive over EventBus while the view exists.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.view.custom.ColorfulLightRGBView;

import de.greenrobot.event.EventBus;

/**
 * 彩光灯的颜色页：亮度（value2）、色盘 ColorfulLightRGBView 上的饱和度（value3，0..100，占空比）与色相（value4，0..240），
 * 以及五个常用颜色 ColorfulFiveColorView（点击选用，长按存入当前颜色）。
 * 控制设备时发 "color control"；编辑动作时把动作交给 ActionSelectedListener。
 */
public class ColorfulRGBLightFragment extends BaseColorfulFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        ColorfulLightRGBView.OnHueChangeListener, ColorfulLightRGBView.OnDutyCycleChangeListener,
        ColorfulFiveColorView.OnFiveColorClickListener {
    protected LinearLayout content;
    protected View preview;
    protected TextView powerText;
    protected SeekBar brightnessBar;
    protected SeekBar firstBar;
    protected ColorfulLightRGBView rgbView;
    protected ColorfulFiveColorView fiveColorView;
    /**
     * 0 means on, matching the contract's value1.
     */
    protected int value1;
    protected int value2;
    protected int value3;
    protected int value4;

    /**
     * 在 ColorfulLightFragment 中的页码
     */
    protected int pageIndex() {
        // Also the index passed to presenter.bind, where 0 selects colour handling.
        return 0;
    }

    protected String command() {
        return "color control";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        content.setPadding(padding, padding, padding, padding);
        preview = new View(getActivity());
        content.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(80)));
        powerText = new TextView(getActivity());
        powerText.setPadding(0, padding, 0, padding);
        powerText.setOnClickListener(this);
        powerText.setVisibility(isAction ? View.GONE : View.VISIBLE);
        content.addView(powerText);
        // Brightness is value2, from 0 to 255.
        brightnessBar = addBar(R.string.colorful_brightness, 255);
        createBars();
        return content;
    }

    /**
     * 颜色页的色盘（中间为开关）和常用颜色
     */
    protected void createBars() {
        rgbView = new ColorfulLightRGBView(getActivity(), null);
        rgbView.setIsAction(isAction);
        rgbView.setOnHueChangeListener(this);
        rgbView.setOnDutyCycleChangeListener(this);
        rgbView.setOnCenterSwitchClickListener(new ColorfulLightRGBView.OnCenterSwitchClickListener() {
            @Override
            public void onCenterClick() {
                // The wheel's centre switch uses the same path as tapping the power label.
                onClick(powerText);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(280), dp(280));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(rgbView, params);
        fiveColorView = new ColorfulFiveColorView(getActivity());
        fiveColorView.setOnClickFiveColorListener(this);
        content.addView(fiveColorView);
    }

    protected SeekBar addBar(int titleRes, int max) {
        TextView title = new TextView(getActivity());
        title.setText(titleRes);
        content.addView(title);
        SeekBar bar = new SeekBar(getActivity());
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(this);
        content.addView(bar);
        return bar;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check matters because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (device != null) {
            presenter.bind(device, action, pageIndex(), isAction);
        }
    }

    @Override
    protected void onRefresh() {
        if (device != null && presenter != null) {
            presenter.bind(device, action, pageIndex(), isAction);
        }
    }

    @Override
    public void updateStatus(int value1, int value2, int value3, int value4, int alarmType, boolean showStatus) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        // Before the view exists the values are kept, but nothing is drawn.
        if (content == null) {
            return;
        }
        brightnessBar.setProgress(value2);
        showBars();
        // When the light is on (value1 0), the label shows the off text.
        powerText.setText(getString(value1 == 0 ? R.string.action_off : R.string.action_open));
        // The preview shows the colour when the light is on or when editing an action, and dark
        // grey when the light is off.
        preview.setBackgroundColor(value1 == 0 || isAction ? previewColor() : Color.DKGRAY);
    }

    protected void showBars() {
        rgbView.initData(value1, value2, value3, value4, false);
        showFiveColors();
    }

    /**
     * 常用颜色：长按时存入的是当前颜色
     */
    private void showFiveColors() {
        ColorfulLightData data = new ColorfulLightData();
        data.setPixelColor(previewColor());
        data.setColorLevel(value3);
        data.setColorValue(value4);
        // fiveColorView receives the current colour, so a long press stores what is shown now.
        fiveColorView.setData(device.getDeviceId(), data, isAction);
    }

    protected int previewColor() {
        // For example, value3 50 and value4 120 give hue 180 at saturation 0.5.
        return ColorStateStore.computeColor(value3, value4);
    }

    /**
     * 读出滑条的值
     */
    protected void readBars() {
        // The casts drop any fractional part of the wheel's values.
        value3 = (int) rgbView.getDutyCycle();
        value4 = (int) rgbView.getHue();
    }

    /**
     * 把当前颜色发给设备
     */
    protected void sendColor() {
        presenter.setColorLevel(command(), value4, value3, 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (device == null) {
            return;
        }
        readBars();
        // The brightness bar sends a level, and any other bar sends colour. readBars still
        // refreshes the colour values from the wheel first.
        onColorChanged(seekBar == brightnessBar);
    }

    @Override
    public void onHueChange(int hue, int dataType) {
        // 0 为手势结束
        if (dataType == 0 && device != null) {
            readBars();
            onColorChanged(false);
        }
    }

    @Override
    public void onHueChangeSmooth(int hue, int dataType, double angle) {
    }

    @Override
    public void onDutyCycleChange(int dutyCycle, int dataType) {
        if (dataType == 0 && device != null) {
            readBars();
            onColorChanged(false);
        }
    }

    @Override
    public void onDutyCycleChangeSmooth(int dutyCycle, int dataType) {
    }

    @Override
    public void onColorClick(ColorfulLightData lightData) {
        if (device != null) {
            value3 = lightData.getColorLevel();
            value4 = lightData.getColorValue();
            // The wheel is redrawn with the preset's saturation and hue, shown as on.
            rgbView.initData(0, value2, value3, value4, false);
            onColorChanged(false);
        }
    }

    /**
     * 亮度或颜色选定：控制设备，或作为动作
     */
    protected void onColorChanged(boolean brightness) {
        // Any choice implies the light is on, so value1 is forced to 0.
        value2 = brightnessBar.getProgress();
        value1 = 0;
        preview.setBackgroundColor(previewColor());
        // The values are saved even in action mode. On this page value3 stays within 0..100, so
        // they go to the colour slot.
        ColorStateStore.saveControl(getActivity(), device.getDeviceId(), value1, value2, value3, value4);
        if (isAction) {
            // The action starts with an empty name, which is replaced by the generated description
            // on the next line.
            Action selected = new Action(device.getDeviceId(), command(), 0, value2, value3, value4, "");
            selected.setUid(device.getUid());
            selected.setActionName(ActionDescriptionUtil.getActionName(getActivity(), selected));
            action = selected;
            if (listener != null) {
                listener.onActionSelected(selected);
            }
        } else if (brightness) {
            presenter.moveToLevel(value2, 0);
        } else {
            sendColor();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == powerText && presenter != null) {
            presenter.toggleLight();
        }
    }

    public void onEventMainThread(PropertyReportEvent event) {
        // Reports for other devices are ignored.
        if (device != null && presenter != null && device.getDeviceId().equals(event.getDeviceId())) {
            presenter.onStatusChanged(device, event.getDeviceStatus(), event.getPayloadData());
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the registration made in onViewCreated; the next onViewCreated registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
