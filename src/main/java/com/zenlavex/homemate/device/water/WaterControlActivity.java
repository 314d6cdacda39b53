/*
 * Decides on or off from value1, where any nonzero value counts as on. getStatusText reuses isOn,
 * so the text and the on state always agree.
 */
package com.zenlavex.homemate.device.water;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.control.SocketStatusActivity;

/**
 * 净水器的控制：按钮为烧水等程序（"wp control"），状态为工作中或待机（value1 为 0 表示待机）
 */
public class WaterControlActivity extends SocketStatusActivity {

    @Override
    protected boolean isOn(DeviceStatus status) {
        return status.getValue1() != 0;
    }

    @Override
    protected String getStatusText(DeviceStatus status) {
        return getString(isOn(status) ? R.string.water_status_working : R.string.water_status_idle);
    }
}
