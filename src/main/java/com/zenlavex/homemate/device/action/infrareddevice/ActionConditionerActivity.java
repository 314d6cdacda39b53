/*
 * Lists an infrared air conditioner's learned keys and guarantees on and off entries at the top
 * when the learned keys lack them.
 */
package com.zenlavex.homemate.device.action.infrareddevice;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;

import java.util.List;

/**
 * 红外空调的动作：已学习的按键；没有学习开、关时加上开和关
 */
public class ActionConditionerActivity extends ActionSelfRemoteActivity {

    @Override
    protected List<Action> buildActions() {
        List<Action> list = super.buildActions();
        if (device == null) {
            return list;
        }
        boolean hasOn = false;
        boolean hasOff = false;
        // Detection is by exact command string, so a learned key with another command name does
        // not count.
        for (Action item : list) {
            hasOn |= "on".equals(item.getCommand());
            hasOff |= "off".equals(item.getCommand());
        }
        if (!hasOn) {
            // Inserting at 0 puts on first. If off is also missing, it goes to index 1, so the
            // list starts with on then off.
            list.add(0, new Action(device.getDeviceId(), "on", 0, 0, 0, 0, getString(R.string.bind_device_open)));
        }
        if (!hasOff) {
            // When on was already learned, only off is added, and it goes to the top.
            list.add(hasOn ? 0 : 1, new Action(device.getDeviceId(), "off", 1, 0, 0, 0, getString(R.string.bind_device_close)));
        }
        return list;
    }
}
