/*
 * Picks one ActionWidget for a device and feeds it the timing, the mode and a prepared Action.
 * setDevice builds the widget from the device type. It must therefore run before bindViews, which
 * attaches the widget to three layouts, and before submitAction, which does nothing while no
 * widget exists. submitAction fills in defaults that depend on the mode: device fields in mode 0
 * and scene fields in mode 3. It then pushes the timing, the mode and the action to the widget in
 * that order.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.timing.control.AcActionWidget;
import com.zenlavex.homemate.device.timing.control.ActionCallback;
import com.zenlavex.homemate.device.timing.control.ActionWidget;
import com.zenlavex.homemate.device.timing.control.DefaultActionWidget;
import com.zenlavex.homemate.device.timing.control.SwitchActionWidget;
import com.zenlavex.homemate.device.timing.control.TextActionWidget;
import com.zenlavex.homemate.device.timing.control.XinFengTimingPanel;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.BindToolHelper;

/**
 * Timing engine: Handles action widget creation, mode-based routing, and action submission.
 */
public class TimingController {

    private Activity activity;
    private Timing timing;
    private Scene scene;
    private Device device;
    /**
     * Routing value read by submitAction and passed on to the widget. Modes 0, 3 and 4 get special
     * handling; any other value passes the action through unchanged, including null.
     */
    private int mode;

    private ActionWidget widget;
    private ActionCallback listener;

    public TimingController(Activity activity) {
        this.activity = activity;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public void setDevice(Device device) {
        this.device = device;
        // Each call replaces the widget, so views bound earlier belong to the old widget and
        // bindViews has to be called again.
        createWidget(device);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void bindViews(LinearLayout container, LinearLayout extraContainer, ViewGroup switchContainer) {
        // Throws a NullPointerException if setDevice has not been called yet, because the widget
        // is only assigned in createWidget.
        widget.setContainer(container);
        widget.onContainerBound(extraContainer);
        widget.bindView(switchContainer);
    }

    public void setListener(ActionCallback listener) {
        // The listener is stored as well as forwarded because createWidget hands it to each new
        // widget, so setListener and setDevice can be called in either order.
        this.listener = listener;
        if (widget != null) {
            widget.setListener(listener);
        }
    }

    private void createWidget(Device device) {
        // The type lists checked below do not overlap, so the first match decides. A null device,
        // a type 36 special air conditioner, or a listed RF type that isRfDevice rejects all fall
        // through to DefaultActionWidget.
        if (isSwitchDevice(device)) {
            widget = new AcActionWidget(activity);
        } else if (isRfType(device)) {
            widget = new SwitchActionWidget(activity);
        } else if (isType78Device(device)) {
            widget = new TextActionWidget(activity);
        } else if (isType108Device(device)) {
            widget = new XinFengTimingPanel(activity);
        } else {
            widget = new DefaultActionWidget(activity);
        }
        widget.setDevice(device);
        widget.setListener(listener);
    }

    private boolean isSwitchDevice(Device device) {
        if (device == null) return false;
        int type = device.getDeviceType();
        return (type == 36 && !ControllerManager.isSpecialAirConditioner(device))
                || type == 43
                || type == 29
                || type == 64
                || type == 104
                || type == 2
                || type == 1
                || type == 102
                || type == 10
                || type == 77
                || type == 112;
    }

    private boolean isType78Device(Device device) {
        return device != null && device.getDeviceType() == 78;
    }

    private boolean isType108Device(Device device) {
        return device != null && device.getDeviceType() == 108;
    }

    private boolean isRfType(Device device) {
        if (device == null) return false;
        int type = device.getDeviceType();
        // Both conditions are required: for example, a type 34 device that ControllerManager does
        // not report as RF is not routed to SwitchActionWidget.
        return ControllerManager.isRfDevice(device)
                && (type == 34 || type == 42
                || type == 106 || type == 105
                || type == 73 || type == 74
                || type == 75 || type == 76
                || type == 126 || type == 127);
    }

    public void submitAction(Action action) {
        if (widget == null) return;
        switch (mode) {
            case 0:
                // Mode 0 needs a device. The default action is built from the device's stored
                // status, and an empty Action is the last fallback when none can be built.
                if (action == null) {
                    action = BindToolHelper.getDefaultAction2(device,
                            DeviceStatusManager.getInstance().getStatusByDeviceId(device.getDeviceId()), 0);
                }
                if (action == null) {
                    action = new Action();
                }
                // Only a missing name is filled, so a name chosen earlier is kept.
                if (TextUtils.isEmpty(action.getActionName())) {
                    action.setActionName(ActionDescriptionUtil.getActionName(activity, action));
                }
                action.setUid(device.getUid());
                action.setDeviceId(device.getDeviceId());
                break;
            case 3:
                if (action == null) {
                    action = new Action();
                }
                // Mode 3 targets a scene rather than a device, so scene must be set: the family id
                // goes into uid and the scene number into deviceId.
                action.setUid(scene.getFamilyId());
                action.setDeviceId(scene.getSceneNo());
                action.setCommand("scene control");
                break;
            case 4:
                if (action == null) {
                    action = new Action();
                }
                break;
        }
        // Order matters here. AcActionWidget builds its panel from the timing inside setMode and
        // reads that panel in setAction.
        widget.setTiming(timing);
        widget.setMode(mode);
        widget.setAction(action);
    }
}
