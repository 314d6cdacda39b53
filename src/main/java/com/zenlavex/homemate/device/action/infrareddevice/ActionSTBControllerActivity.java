/*
 * TV-style action picker for a set-top box. It lists learned infrared keys and adds a device-type
 * suffix to the title.
 */
package com.zenlavex.homemate.device.action.infrareddevice;

import com.aztech.AztechKyla.R;

/**
 * 机顶盒的动作：已学习的红外按键，标题注明设备类型
 */
public class ActionSTBControllerActivity extends ActionSelfRemoteActivity {

    @Override
    protected void onResume() {
        // The title is overwritten after the parent's onResume and only when a device is set.
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName() + " " + getString(R.string.stb_action_title));
        }
    }
}
