/*
 * Supplies the action choices for a curtain-type device on the shared action picker. Whatever the
 * superclass builds is kept, and three defaults are added only when that list is empty.
 */
package com.zenlavex.homemate.device.control;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;

import java.util.List;

/**
 * 窗帘的动作：设备提供的开、关、停和常用开合度；没有时为开（100）、关（0）、停
 */
public class Curtain2SelectActionActivity extends SelectActionActivity {

    @Override
    protected List<Action> buildActions() {
        List<Action> list = super.buildActions();
        // Defaults are added only when a device is set and the superclass found no actions. As
        // value1, open carries 100, close carries 0 and stop carries 50.
        if (device != null && list.isEmpty()) {
            String deviceId = device.getDeviceId();
            list.add(new Action(deviceId, "open", 100, 0, 0, 0, getString(R.string.action_open)));
            list.add(new Action(deviceId, "close", 0, 0, 0, 0, getString(R.string.action_close)));
            list.add(new Action(deviceId, "stop", 50, 0, 0, 0, getString(R.string.action_stop)));
        }
        return list;
    }
}
