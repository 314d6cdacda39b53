/*
 * Reuses the socket status screen for a clothes horse: isOn is always true and the status text is
 * always the online string. When a clothes horse status report arrives while the screen is alive,
 * the status is re-read from DeviceStatusManager.
 */
package com.zenlavex.homemate.device.clotheshorse;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;

/**
 * 智能晾衣架的控制：照明、消毒、风干、烘干、关闭、上升、下降，状态为在线情况
 */
public class ClotheShorseActivity extends SocketStatusActivity {

    @Override
    protected String getStatusText(DeviceStatus status) {
        return getString(R.string.fast_control_online);
    }

    @Override
    protected boolean isOn(DeviceStatus status) {
        return true;
    }

    /**
     * 晾衣架的状态上报后刷新在线情况
     */
    public void onEventMainThread(ClotheShorseStatusReportEvent event) {
        if (!isFinishingOrDestroyed()) {
            refreshStatus(com.zenlavex.homemate.dao.DeviceStatusManager.getInstance().getDeviceStatus(deviceId));
        }
    }
}
