/*
 * Presents an open/close switch and writes the choice into the Action as command and value1,
 * telling the listener after each change. RF devices use "rf control" with the device's online or
 * offline code from DeviceHelper; other devices use "on" with 0 and "off" with 1. setAction maps
 * the RF codes back to 0 or 1 before refreshing the switch, so bindView must run first.
 */
package com.zenlavex.homemate.device.timing.control;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.view.custom.SwitchView;

/**
 * Timing action widget containing a switch button.
 */
public class SwitchActionWidget implements ActionWidget, SwitchView.OnSwitchCheckedListener {

    private SwitchView switchView;
    private Context context;
    private ActionCallback listener;
    private Action action;
    private Device device;

    public SwitchActionWidget(Context context) {
        this.context = context;
    }

    @Override
    public void bindView(ViewGroup container) {
        switchView = new SwitchView(context);
        //设置开关文字
        switchView.setOpenCheckBoxText(context.getResources().getString(R.string.action_open));
        switchView.setCloseCheckBoxText(context.getResources().getString(R.string.action_close));
        switchView.setOnSwitchCheckedListener(this);
        container.removeAllViews();
        // 绑定此设备开关显示界面
        container.addView(switchView);
    }

    @Override
    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setAction(Action action) {
        this.action = action;
        // The listener gets the action before value1 is adjusted for display; the adjustment only
        // affects the switch, not the action.
        notifyListener(action);
        int value1 = action.getValue1();
        // The codes come from the device named in the action, not from the widget's device.
        Device action_device = DeviceManager.getInstance().getDeviceById(action.getDeviceId());
        // For example, value1 equal to the online code shows as 0, the value a non-RF open writes,
        // and the offline code shows as 1. Any other value is shown as it is.
        if (value1 == DeviceHelper.getErrorCodeOnline(action_device)) {
            value1 = 0;
        } else if (value1 == DeviceHelper.getErrorCodeOffline(action_device)) {
            value1 = 1;
        }
        switchView.refresh(value1, true);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void onSwitchOpened() {
        action.setCommand(ControllerManager.isRfDevice(device) ? "rf control" : "on");
        action.setValue1(ControllerManager.isRfDevice(device) ? DeviceHelper.getErrorCodeOnline(device) : 0);
        notifyListener(action);
    }

    @Override
    public void onSwitchClosed() {
        action.setCommand(ControllerManager.isRfDevice(device) ? "rf control" : "off");
        action.setValue1(ControllerManager.isRfDevice(device) ? DeviceHelper.getErrorCodeOffline(device) : 1);
        notifyListener(action);
    }

    private void notifyListener(Action action) {
        if (listener != null) {
            listener.refresh(action);
        }
    }

    /**
     * Mode, timing and both containers are ignored; only the container given to bindView is used.
     */
    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setContainer(LinearLayout container) {
    }

    @Override
    public void setTiming(Timing timing) {
    }

    @Override
    public void onContainerBound(LinearLayout extraLayout) {

    }
}
