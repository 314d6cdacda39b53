/*
 * Shows the current Action as a short description with an arrow; clicking the extra container
 * opens a picker. The picker depends on mode and device: mode 4 uses SecurityTypeSelector, devices
 * for which ControllerManager reports a custom picker use TimingActionHelper, and any others start
 * the action-select screen. Both pickers report back through refresh, which reruns setAction, so
 * the view and the outer listener see each change. onContainerBound must supply a container before
 * setMode, and bindView must run before setAction.
 */
package com.zenlavex.homemate.device.timing.control;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.device.timing.SecurityTypeSelector;
import com.zenlavex.homemate.device.timing.TimingActionHelper;
import com.zenlavex.homemate.util.ActivityUtils;
import com.zenlavex.homemate.view.custom.ActionView;

/**
 * Timing action widget showing a brief description of an action; clicking it opens an action picker.
 **/
public class DefaultActionWidget implements View.OnClickListener, ActionCallback, ActionWidget {

    private Activity activity;
    private LinearLayout container;
    private ActionView actionView;
    /**
     * Created once and reused for every click; this widget registers itself as the listener right
     * before each use.
     */
    private SecurityTypeSelector actionPicker;
    private TimingActionHelper deviceActionPicker;

    private Action action;
    private int mode;
    private Device device;
    private ActionCallback listener;

    public DefaultActionWidget(Activity activity) {
        this.activity = activity;
        actionPicker = new SecurityTypeSelector(activity);
        deviceActionPicker = new TimingActionHelper(activity);
    }

    @Override
    public void onContainerBound(LinearLayout container) {
        this.container = container;
        // This extra container, not the one given to setContainer, is what setMode hides and what
        // opens the picker.
        if (container != null)
            container.setOnClickListener(this);
    }

    @Override
    public void bindView(ViewGroup container) {
        container.removeAllViews();
        actionView = new ActionView(activity);
        ImageView rightIcon = new ImageView(activity);
        rightIcon.setImageResource(R.drawable.arrow_right_small);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        actionView.setActionTextColor(ContextCompat.getColor(activity, R.color.gray_deep), true);
        container.addView(actionView);
        container.addView(rightIcon);
    }

    @Override
    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setAction(Action action) {
        this.action = action;
        // Needs actionView from bindView. The outer listener is notified every time, including
        // when the action comes back from a picker.
        actionView.setAction(action);
        notifyListener(action);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        // Modes 3 and 5 hide the picker row, so no click can open a picker in those modes.
        if (mode == 3 || mode == 5) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }


    private void notifyListener(Action action) {
        if (listener != null) {
            listener.refresh(action);
        }
    }

    @Override
    public void onClick(View view) {
        if (mode == 4) {
            actionPicker.setAction(action);
            actionPicker.setListener(this);
            actionPicker.checkSecurity();
        } else if (ControllerManager.getInstance().useCustomActionPicker(device)) {
            deviceActionPicker.bindAction(action, device);
            deviceActionPicker.setListener(this);
            deviceActionPicker.refresh();
        } else {
            ActivityUtils.startActionSelect(activity, 1, 0, device, action);
        }
    }

    @Override
    public void refresh(Action action) {
        // The pickers call this with the chosen action; going through setAction keeps the stored
        // action, the view and the outer listener in step.
        this.setAction(action);
    }

    /**
     * The timing and the main container are ignored here; only the extra container from
     * onContainerBound is used.
     */
    @Override
    public void setTiming(Timing timing) {
    }

    @Override
    public void setContainer(LinearLayout container) {
    }

}
