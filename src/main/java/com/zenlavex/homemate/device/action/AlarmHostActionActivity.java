/*
 * Security action picker for an alarm host. It reuses the sensor action list and only changes the
 * title.
 */
package com.zenlavex.homemate.device.action;

/**
 * 报警主机的动作：与传感器相同的安防模式，标题为报警主机
 */
public class AlarmHostActionActivity extends ActionSecurityActivity {

    @Override
    protected void onResume() {
        // The title is set after super.onResume so it replaces any title the parent sets there.
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName() + " " + getString(com.aztech.AztechKyla.R.string.alarm_host_action_title));
        }
    }
}
