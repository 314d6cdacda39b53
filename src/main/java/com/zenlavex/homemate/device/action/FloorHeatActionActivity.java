/*
 * Builds the fixed action list for a floor heater: on, off, and one "temperature setting" entry
 * per whole degree, with the degree carried in value2.
 */
package com.zenlavex.homemate.device.action;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地暖的动作：开、关，或开并设定 10 到 30 度（"temperature setting"，value2 为温度）
 */
public class FloorHeatActionActivity extends SelectActionActivity {
    private static final int MIN_TEMPERATURE = 10;
    private static final int MAX_TEMPERATURE = 30;

    @Override
    protected List<Action> buildActions() {
        List<Action> list = new ArrayList<>();
        if (device == null) {
            return list;
        }
        String deviceId = device.getDeviceId();
        // The third constructor argument is 0 for on and 1 for off, following the same pattern as
        // the other on/off lists here.
        list.add(new Action(deviceId, "on", 0, 0, 0, 0, getString(R.string.bind_device_open)));
        list.add(new Action(deviceId, "off", 1, 0, 0, 0, getString(R.string.bind_device_close)));
        // The bounds are inclusive, so this adds 21 temperature entries (10 through 30) after on
        // and off, for 23 rows in total.
        for (int t = MIN_TEMPERATURE; t <= MAX_TEMPERATURE; t++) {
            list.add(new Action(deviceId, "temperature setting", 0, t, 0, 0,
                    String.format(getString(R.string.floorheat_temp), t + "")));
        }
        return list;
    }
}
