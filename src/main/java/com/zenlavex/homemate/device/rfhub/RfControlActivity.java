package com.zenlavex.homemate.device.rfhub;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.control.SocketStatusActivity;

/**
 * 通过 RF 主机控制的设备（RF 开关、RF 窗帘、RF 晾衣架）：按钮发送 "rf control" 码，
 * RF 设备不回报开关状态，状态只显示在线情况
 */
public class RfControlActivity extends SocketStatusActivity {

    @Override
    protected String getStatusText(DeviceStatus status) {
        return getString(R.string.fast_control_online);
    }

    @Override
    protected boolean isOn(DeviceStatus status) {
        return true;
    }
}
