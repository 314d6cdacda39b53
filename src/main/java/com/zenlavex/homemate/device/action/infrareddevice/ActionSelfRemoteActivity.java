/*
 * Lists the infrared keys learned for the current device from DeviceIrDao as actions, one per key,
 * using each key's command and showing its key name. It also keeps that name on the returned
 * action.
 */
package com.zenlavex.homemate.device.action.infrareddevice;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外设备的动作：设备已学习的红外按键，命令为按键的命令，名称为按键名称
 */
public class ActionSelfRemoteActivity extends SelectActionActivity {

    @Override
    protected List<Action> buildActions() {
        List<Action> list = new ArrayList<>();
        if (device == null) {
            return list;
        }
        // A null query result is treated as no learned keys, so the page shows an empty list.
        List<DeviceIr> irs = DeviceIrDao.getInstance().queryDeviceIrs(device.getDeviceId());
        if (irs != null) {
            for (DeviceIr ir : irs) {
                list.add(new Action(device.getDeviceId(), ir.getCommand(), 0, 0, 0, 0, ir.getKeyName()));
            }
        }
        return list;
    }

    /**
     * 红外按键的名称就是动作名称，不再转换
     */
    @Override
    protected void returnAction(Action selected) {
        // The name is captured before the super call and written back after it, so the returned
        // action carries the key name as both action name and key name whatever the base class
        // sets.
        String keyName = selected.getActionName();
        super.returnAction(selected);
        selected.setActionName(keyName);
        selected.setKeyName(keyName);
    }
}
