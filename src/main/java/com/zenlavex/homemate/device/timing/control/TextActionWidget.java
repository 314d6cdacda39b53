/*
 * Shows a single line of text for an action and forwards every action to the listener. Only an "rf
 * control" action with value1 2 changes the text; mode, device, timing and the containers are
 * ignored.
 */
package com.zenlavex.homemate.device.timing.control;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;

/**
 * Timing action widget showing a simple line of text description.
 */
public class TextActionWidget implements ActionWidget {

    private TextView statusText;
    private Context context;
    private ActionCallback listener;

    public TextActionWidget(Context context) {
        this.context = context;
    }

    @Override
    public void bindView(ViewGroup container) {
        // The container is cleared first, so binding twice leaves a single text view.
        container.removeAllViews();
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER_VERTICAL);
        statusText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        container.addView(statusText);
    }

    @Override
    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setAction(Action action) {
        // A null action still reaches the listener. Any other command or value leaves the
        // previously shown text unchanged.
        if (action != null) {
            int value1 = action.getValue1();
            if (action.getCommand().equals("rf control") && value1 == 2) { // 射频设备无状态值显示
                statusText.setText(R.string.rf_switch_no_status);
            }
        }
        notifyListener(action);
    }

    private void notifyListener(Action action) {
        if (listener != null) {
            listener.refresh(action);
        }
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setContainer(LinearLayout container) {
    }

    @Override
    public void setDevice(Device device) {
    }

    @Override
    public void setTiming(Timing timing) {
    }

    @Override
    public void onContainerBound(LinearLayout extraLayout) {

    }
}
