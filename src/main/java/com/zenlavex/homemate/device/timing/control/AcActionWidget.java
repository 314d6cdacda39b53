/*
 * Shows an open/close switch and writes the chosen state into the current Action, notifying the
 * listener after each change. For type 36 devices that are not special air conditioners, setMode
 * builds an Acpanel from the timing, or from the stored device status when there is no timing. The
 * panel's on/off field drives the switch, and its values 2 to 4 are copied into each action it
 * emits. For type 112 devices, opening the switch adds a temperature row to the container and
 * opens a picker; the picked text becomes value2. setDevice must come before setMode and
 * setAction, and bindView must come before setAction.
 */
package com.zenlavex.homemate.device.timing.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ScreenUtil;
import com.zenlavex.homemate.util.TemperatureUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchView;
import com.zenlavex.homemate.view.popup.SinglePopup;

/**
 * Timing action widget containing a switch button and an expandable temperature row.
 */
public class AcActionWidget implements View.OnClickListener, ActionWidget, SwitchView.OnSwitchCheckedListener {
    /**
     * Appended to every temperature shown, and required by setTemperatureValue when it parses the
     * text back.
     */
    private static final String TEMPERATURE_UNIT = "\u2103";
    private static final int DEFAULT_PANEL = 3;
    /**
     * Set on the container when the temperature row is shown; onClick compares the clicked view's
     * tag against it before opening the picker.
     */
    private static final String EXTRA_LAYOUT_TAG = "extraLayout";
    private Device device;
    private SwitchView switchView;
    private Action action;
    private Timing timing;
    private LinearLayout container;
    private ActionCallback listener;
    private Context context;
    /**
     * Only created in setMode for type 36 devices that are not special, so the null checks on it
     * elsewhere separate that case from all others.
     */
    private Acpanel acPanel;
    private SinglePopup tempPopup;
    /**
     * Holds the shown temperature. It is null whenever the row is absent, which makes
     * applyTemperature and the picker callback skip their work.
     */
    private TextView timeText;

    public AcActionWidget(Context context) {
        this.context = context;
    }

    @Override
    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    @Override
    public void bindView(ViewGroup container) {
        // The container is cleared before the new SwitchView is added, so binding twice does not
        // stack switches.
        container.removeAllViews();
        switchView = new SwitchView(context);
        switchView.setOpenCheckBoxText(context.getResources().getString(R.string.bind_device_open));
        switchView.setCloseCheckBoxText(context.getResources().getString(R.string.bind_device_close));
        switchView.setOnSwitchCheckedListener(this);
        container.addView(switchView);
    }

    @Override
    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void setMode(int mode) {
        // A fresh panel replaces the previous one on every call, so its state always reflects the
        // current timing or device status; for other devices acPanel stays null.
        if (isAcDevice()) {
            acPanel = new Acpanel();
            if (timing == null) {
                DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(device);
                if (deviceStatus != null) {
                    acPanel.setValue1(deviceStatus.getValue1());
                    acPanel.setValue2(deviceStatus.getValue2());
                    acPanel.setValue3(deviceStatus.getValue3());
                    acPanel.setValue4(deviceStatus.getValue4());
                }
            } else {
                acPanel.setValue1(timing.getValue1());
                acPanel.setValue2(timing.getValue2());
                acPanel.setValue3(timing.getValue3());
                acPanel.setValue4(timing.getValue4());
            }
        }
    }

    @Override
    public void setAction(Action action) {
        this.action = action;
        // By default the switch shows the action's value1, matching the 0 on open and 1 on close
        // that getOpenValue and getCloseValue give plain devices.
        int commander = action.getValue1();
        if (isAcDevice() && acPanel != null) {
            // Panel on/off 0 maps to 1, and any other value maps to 0. So on/off 1, which
            // onSwitchOpened sets, maps to 0, the same value a plain open uses.
            commander = acPanel.getOnoff() == 0 ? 1 : 0;
        } else if (device != null && device.getDeviceType() == 112) {
            // A type 112 device shows 0 only for a temperature-setting action whose mode, as
            // TemperatureUtil reads it, is 8, the value getOpenValue returns for that type; any
            // other action shows 1.
            if ("temperature setting".equals(action.getCommand())
                    && 8 == TemperatureUtil.getMode(action)) {
                commander = 0;
            } else {
                commander = 1;
            }
        }
        switchView.refresh(commander, true);
    }

    private boolean isAcDevice() {
        // Reads device without a null check, so setDevice must be called with a device before
        // setMode, setAction or either switch callback.
        return device.getDeviceType() == 36 && !ControllerManager.isSpecialAirConditioner(device);
    }

    @Override
    public void onSwitchOpened() {
        action.setCommand(getSwitchCommand(device));
        // The row is built before applyTemperature runs, so timeText exists and its default text
        // is read into value2.
        toggleTemperatureRow(true);
        if (acPanel != null) {
            acPanel.setOnoff(1);
        }
        // For AC devices with a panel, value1 comes from the panel rather than from a fixed open
        // value.
        action.setValue1(getOpenValue());
        applyTemperature(action);
        fillAcValues(action);
    }

    @Override
    public void onSwitchClosed() {
        // Closing does not call applyTemperature. The row is removed, so value2 keeps its previous
        // value unless fillAcValues overwrites it from the panel.
        action.setCommand(ControllerManager.isRfDevice(device) ? "rf control" : "off");
        toggleTemperatureRow(false);
        if (acPanel != null) {
            acPanel.setOnoff(0);
        }
        action.setValue1(getCloseValue());
        fillAcValues(action);
    }

    private String getSwitchCommand(Device device) {
        // Used for any device that is neither RF nor type 112; the RF check is made before the
        // type 112 check.
        String command = "on";
        if (device == null) {
            return command;
        } else if (ControllerManager.isRfDevice(this.device)) {
            command = "rf control";
        } else if (this.device.getDeviceType() == 112) {
            command = "temperature setting";
        }
        return command;
    }

    private int getOpenValue() {
        if (ControllerManager.isRfDevice(this.device)) {
            // The RF check comes first, so an RF device gets 0 here and 1 in getCloseValue
            // whatever its type.
            return 0;
        } else if (isAcDevice() && this.acPanel != null) {
            return this.acPanel.getValue1();
        } else if (this.device != null && this.device.getDeviceType() == 112) {
            return 8;
        }
        return 0;
    }

    private void applyTemperature(Action action) {
        if (this.device == null || this.device.getDeviceType() != 112
                || this.timeText == null) {
            return;
        }
        String temperature = this.timeText.getText().toString();
        setTemperatureValue(temperature, action);
    }

    private void setTemperatureValue(String temperature, Action action) {
        // Only text of exactly three characters that contains the unit is parsed. For example,
        // "25℃" gives 25 - 10 = 15, and any other text leaves value2 unchanged.
        if (!StringUtil2.isEmpty(temperature) && temperature.contains(TEMPERATURE_UNIT) && temperature.length() == 3) {
            //显示温度减去10后作为value2
            int value2 = Integer.parseInt(temperature.substring(0, 2)) - 10;
            action.setValue2(value2);
        }
    }

    private int getCloseValue() {
        if (ControllerManager.isRfDevice(this.device)) {
            return 1;
        } else if (isAcDevice() && this.acPanel != null) {
            // AC devices with a panel get the panel's value1 on both open and close, so only the
            // command and the panel's on/off field differ.
            return this.acPanel.getValue1();
        } else if (this.device != null && this.device.getDeviceType() == 112) {
            return 0;
        } else {
            return 1;
        }
    }

    private void fillAcValues(Action action) {
        // Called after value1 is set. When a panel exists, its values 2 to 4 overwrite what was
        // there, including a value2 parsed from the temperature row.
        if (this.acPanel != null) {
            action.setValue2(this.acPanel.getValue2());
            action.setValue3(this.acPanel.getValue3());
            action.setValue4(this.acPanel.getValue4());
        }
        if (this.listener != null) {
            this.listener.refresh(action);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is set in the same step that registers this listener on the container, so the
        // clicked view carries a tag here.
        if (view.getTag().equals(EXTRA_LAYOUT_TAG)) {
            showTemperaturePopup();
        }
    }

    private void showTemperaturePopup() {
        // A popup that is already showing is dismissed first, so two pickers never stack.
        if (tempPopup != null && tempPopup.isShowing()) {
            tempPopup.dismiss();
            tempPopup = null;
        }
        int temperature = 25;//默认25度
        tempPopup = new SinglePopup(context, new SinglePopup.ITimeListener() {
            @Override
            public void onTempSelect(String text) {
                // Skips the update when the row has been removed since the popup opened, so a late
                // selection does not change the action.
                if (timeText != null && timeText.getVisibility() == View.VISIBLE) {
                    timeText.setText(text);
                    setTemperatureValue(text, action);
                    fillAcValues(action);
                }
            }

            @Override
            public void onCancle() {

            }
        });
        // For temperature-setting actions the picker starts at the action's current temperature.
        if (action != null && action.getCommand().equals("temperature setting")) {
            temperature = TemperatureUtil.getTemperature(action);
        }
        tempPopup.showView(context.getResources().getString(R.string.ac_panel_setting_temperature), TemperatureUtil.getTemperatureOptions(context));
        tempPopup.setSelectText(temperature + TEMPERATURE_UNIT);
    }


    @Override
    public void onContainerBound(LinearLayout extraLayout) {
    }

    private void toggleTemperatureRow(boolean isShow) {
        // Any device other than type 112, or a request to hide, clears the container, removes its
        // click handling and nulls timeText.
        if (device == null || device.getDeviceType() != 112 || !isShow) {
            container.removeAllViews();
            container.setOnClickListener(null);
            timeText = null;
            return;
        }
        RelativeLayout itemView = new RelativeLayout(context);
        TextView temTitle = new TextView(context);
        temTitle.setTextSize(16);
        temTitle.setPadding(ScreenUtil.dpToPxInt(context, 16), 0, 0, 0);
        temTitle.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        temTitle.setText(context.getString(R.string.tem));
        timeText = new TextView(context);
        timeText.setTextColor(ContextCompat.getColor(context, R.color.danale_898989));
        timeText.setTextSize(14);

        int temperature = 25;//默认25度
        if (action != null && action.getCommand().equals("temperature setting")) {
            temperature = TemperatureUtil.getTemperature(action);
        }
        timeText.setText(temperature + TEMPERATURE_UNIT);
        Drawable rightIcon = ContextCompat.getDrawable(context, R.drawable.arrow_right_small);
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        timeText.setCompoundDrawables(null, null, rightIcon, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        timeText.setGravity(Gravity.CENTER_VERTICAL);
        timeText.setLayoutParams(layoutParams);
        timeText.setCompoundDrawablePadding(ScreenUtil.dpToPxInt(context, 15));
        timeText.setPadding(0, 0, ScreenUtil.dpToPxInt(context, 16), 0);

        itemView.addView(temTitle);
        itemView.addView(timeText);
        itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        itemView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPxInt(context, 44)));
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        LineView lineView = new LineView(context);
        // The container is only set through setContainer; without it the row is built but never
        // attached, yet timeText still points to it.
        if (container != null) {
            container.removeAllViews();
            container.addView(lineView);
            container.addView(itemView);
            container.setTag(EXTRA_LAYOUT_TAG);
            container.setOnClickListener(this);
        }
        //一上来需要默认显示温度
        try {
            // Any RuntimeException from opening the picker is discarded, so the switch change
            // still completes.
            showTemperaturePopup();
        } catch (RuntimeException e) {
        }
    }
}
