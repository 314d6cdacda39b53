/*
 * Socket-style status screen for a distribution box that adds a power line below the usual status.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.control.SocketStatusActivity;

/**
 * 配电箱（总闸）的控制：开、关总闸；value2 为当前功率（瓦）
 */
public class DistributionBoxActivity extends SocketStatusActivity {
    private TextView powerText;

    @Override
    protected void onExtraCreated(LinearLayout extra) {
        powerText = new TextView(this);
        extra.addView(powerText);
    }

    @Override
    protected String getStatusText(DeviceStatus status) {
        // Updates the power line as a side effect each time the status text is built; relies on
        // onExtraCreated having created powerText.
        powerText.setText(String.format(getString(R.string.distribution_box_power), status.getValue2()));
        return super.getStatusText(status);
    }
}
