/*
 * Shows a timing action for a device as an open/close switch and, when open, adds mode and speed
 * rows into a host container that launch separate setting screens. The host wires it through
 * setContainer, setDevice, setTiming and setListener, then calls addSwitchView, initAction and
 * showAction, because showAction and the switch callbacks use switchView, container and action
 * without null checks. One shared Action is kept: value1 0 means open and 1 means closed, and
 * value2 carries the packed status fields. Every switch change rewrites that action, rebuilds the
 * rows and passes the same action object to the ActionCallback.
 */
package com.zenlavex.homemate.device.timing.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.device.action.XinFengSpeedActionActivity;
import com.zenlavex.homemate.device.xinfeng.XinFengUtil;
import com.zenlavex.homemate.util.BitUtil;
import com.zenlavex.homemate.util.NumberUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchView;

/**
 * 新风定时控制
 */
public class XinFengTimingPanel implements ActionWidget, SwitchView.OnSwitchCheckedListener, View.OnClickListener {
    /**
     * Used to build views, read strings, colours and drawables, and start the setting screens for
     * a result.
     */
    private Activity activity;

    /**
     * When set, initAction copies all four values from this timing; when null, values come from
     * the device's stored status.
     */
    private Timing timing;
    /**
     * The action being edited, passed to the listener and to both setting screens under the
     * "action" extra.
     */
    private Action action;
    private Device device;

    private SwitchView switchView;
    private ActionCallback listener;
    private LinearLayout container;
    /**
     * Points at the value label of the row built last, so the speed label when both rows exist;
     * reset to null when the rows are cleared.
     */
    private TextView valueText;

    public XinFengTimingPanel(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void setContainer(LinearLayout parent) {
        this.container = parent;
    }

    @Override
    public void addSwitchView(ViewGroup parent) {
        // Removing old children first keeps a single switch in the parent when this is called
        // again.
        parent.removeAllViews();
        switchView = new SwitchView(activity);
        switchView.setOpenCheckBoxText(activity.getResources().getString(R.string.bind_device_open));
        switchView.setCloseCheckBoxText(activity.getResources().getString(R.string.bind_device_close));
        switchView.setOnSwitchCheckedListener(this);
        parent.addView(switchView);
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

    /**
     * Without a timing, an action is built only once, from the device's current status with its
     * value1 kept and value2 repacked; an existing action is left as is, and with no stored status
     * it keeps Action's defaults. With a timing, a fresh copy of its four values always replaces
     * the action. The value2 argument is not read.
     */
    @Override
    public void initAction(int value2) {
        if (timing == null) {
            if (action == null) {
                action = new Action();
                DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(device);
                if (deviceStatus != null) {
                    fillStatusAction(deviceStatus.getValue1(), deviceStatus.getValue2(), action);
                }
            }
        } else {
            action = new Action();
            action.setValue1(timing.getValue1());
            action.setValue2(timing.getValue2());
            action.setValue3(timing.getValue3());
            action.setValue4(timing.getValue4());
        }
    }

    /**
     * Forces value1 to 0 (open) while keeping the other values. A missing action is created from
     * the stored status or the timing first, so the switch can open before initAction has filled
     * anything.
     */
    private void prepareAction() {
        if (timing == null) {
            if (action == null) {
                action = new Action();
                DeviceStatus deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus(device);
                if (deviceStatus != null) {
                    fillStatusAction(0, deviceStatus.getValue2(), action);
                }
            } else {
                action.setValue1(0);
            }
        } else {
            if (action == null) {
                action = new Action();
                action.setValue1(0);
                action.setValue2(timing.getValue2());
                action.setValue3(timing.getValue3());
                action.setValue4(timing.getValue4());
            } else {
                action.setValue1(0);
            }
        }
    }

    private void fillStatusAction(int value1, int value2, Action action) {
        // Each field is decoded from the status value2 through BitUtil. The temperature is divided
        // by 100 before repacking, so 2600 becomes 26, and the remaining combineBits arguments are
        // fixed numbers.
        int fandv = BitUtil.getFandv(value2);
        int mode = BitUtil.getMode(value2);
        int temperature = BitUtil.getTemperature(value2);
        int fan = BitUtil.getFan(value2);
        // packs the status fields into a single value2
        int value22 = NumberUtil.combineBits(temperature / 100, 8, 0, 2, mode, 2, fan, 2, fandv, 1, 1, 1);
        if (action == null) {
            action = new Action();
        }
        action.setValue1(value1);
        action.setValue2(value22);
        // The command string marks the action as a status control for both switch states.
        action.setCommand("status control");
    }

    /**
     * The given action replaces the stored one. A value1 of 0 shows the rows and any other value
     * clears them.
     */
    @Override
    public void showAction(Action action) {
        this.action = action;
        int state = action.getValue1();
        switchView.refresh(state, true);
        if (state == 0) {
            updateContainer(true);
        } else {
            updateContainer(false);
        }
    }

    /**
     * prepareAction must run before updateContainer, because updateContainer reads the gear from
     * the action. The listener is told last, so it receives value1 0.
     */
    @Override
    public void onSwitchOpened() {
        prepareAction();
        updateContainer(true);
        notifyActionChanged(action);
    }

    /**
     * Relies on an action already made by initAction, showAction or an earlier open, since it is
     * used without a null check.
     */
    @Override
    public void onSwitchClosed() {
        action.setCommand("status control");
        action.setValue1(1);
        updateContainer(false);
        notifyActionChanged(action);
    }


    /**
     * The listener is optional; with none set, changes stay local to the action.
     */
    private void notifyActionChanged(Action action) {
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }

    @Override
    public void clearContainer(LinearLayout parent) {

    }


    /**
     * Only devices whose type is 108 get the mode and speed rows.
     */
    private boolean isAcDevice(Device device) {
        return null != this.device && this.device.getDeviceType() == 108;
    }

    /**
     * Rows are built only for that device type while the switch is open. A gear of 1 adds just the
     * mode row; any other gear adds the mode and then the speed row, each after a LineView
     * divider. Otherwise the container is emptied and its click listener removed.
     */
    private void updateContainer(boolean isOpen) {
        if (isAcDevice(device) && isOpen) {
            LineView line = new LineView(activity);
            LineView line2 = new LineView(activity);
            // Clearing first stops repeated opens from stacking duplicate rows.
            container.removeAllViews();
            int gear = BitUtil.getGear(action);
            if (gear == 1) {
                container.addView(line);
                container.addView(createModeItem());
            } else {
                container.addView(line);
                container.addView(createModeItem());

                container.addView(line2);
                container.addView(createSpeedItem());
            }
            container.setOnClickListener(this);
        } else {
            container.removeAllViews();
            container.setOnClickListener(null);
            valueText = null;
        }
    }

    /**
     * The current action goes out as an extra. Both setting screens use request code 1, and
     * results arrive in the host activity's onActivityResult.
     */
    private void openSpeedSetting() {
        Intent intent = new Intent(activity, XinFengSpeedActionActivity.class);
        intent.putExtra("action", action);
        activity.startActivityForResult(intent, 1);
    }

    private void openModeSetting() {
        Intent intent = new Intent(activity, XinFengActionActivity.class);
        intent.putExtra("action", action);
        // Only the mode screen receives the timing_type extra, set to 0 here.
        intent.putExtra("timing_type", 0);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 模式一项
     */
    private RelativeLayout createModeItem() {
        // Builds a 44dp white row with the title on the left, padded 16dp, and the mode text
        // aligned right with an arrow. Tapping the row opens the mode screen.
        RelativeLayout rl = new RelativeLayout(activity);
        TextView title = new TextView(activity);
        title.setTextSize(16);
        title.setPadding(SystemInfoUtil.dpToPxInt(activity, 16), 0, 0, 0);
        title.setTextColor(ContextCompat.getColor(activity, R.color.title_color));
        title.setText(activity.getString(R.string.ac_commands_model));
        valueText = new TextView(activity);
        valueText.setTextColor(ContextCompat.getColor(activity, R.color.danale_898989));
        valueText.setTextSize(14);
        valueText.setText(XinFengUtil.getModeText(action));

        Drawable arrow = ContextCompat.getDrawable(activity, R.drawable.arrow_right_small);
        // setCompoundDrawables draws with the bounds it is given, so without setting them the
        // arrow would have zero size and not appear.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        valueText.setCompoundDrawables(null, null, arrow, null);
        RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        valueText.setGravity(Gravity.CENTER_VERTICAL);
        valueText.setLayoutParams(valueParams);
        valueText.setCompoundDrawablePadding(SystemInfoUtil.dpToPxInt(activity, 15));
        valueText.setPadding(0, 0, SystemInfoUtil.dpToPxInt(activity, 16), 0);
        rl.addView(title);
        rl.addView(valueText);
        rl.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemInfoUtil.dpToPxInt(activity, 44));
        rl.setLayoutParams(lp);
        rl.setGravity(Gravity.CENTER_VERTICAL);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                openModeSetting();
            }
        });
        return rl;
    }


    /**
     * 风速一项
     */
    private RelativeLayout createSpeedItem() {
        // Same layout as the mode row but with the speed text. Because it is built after the mode
        // row, valueText ends up pointing at this label.
        RelativeLayout rl = new RelativeLayout(activity);
        TextView title = new TextView(activity);
        title.setTextSize(16);
        title.setPadding(SystemInfoUtil.dpToPxInt(activity, 16), 0, 0, 0);
        title.setTextColor(ContextCompat.getColor(activity, R.color.title_color));
        title.setText(activity.getString(R.string.allone_btn_fan_speed));
        valueText = new TextView(activity);
        valueText.setTextColor(ContextCompat.getColor(activity, R.color.danale_898989));
        valueText.setTextSize(14);
        valueText.setText(XinFengUtil.getSpeedText(action));

        Drawable arrow = ContextCompat.getDrawable(activity, R.drawable.arrow_right_small);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        valueText.setCompoundDrawables(null, null, arrow, null);
        RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        valueText.setGravity(Gravity.CENTER_VERTICAL);
        valueText.setLayoutParams(valueParams);
        valueText.setCompoundDrawablePadding(SystemInfoUtil.dpToPxInt(activity, 15));
        valueText.setPadding(0, 0, SystemInfoUtil.dpToPxInt(activity, 16), 0);
        rl.addView(title);
        rl.addView(valueText);
        rl.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemInfoUtil.dpToPxInt(activity, 44));
        rl.setLayoutParams(lp);
        rl.setGravity(Gravity.CENTER_VERTICAL);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                openSpeedSetting();
            }
        });
        return rl;
    }

    @Override
    public void onClick(View source) {
    }
}
