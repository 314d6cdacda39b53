/*
 * Clothes-rack quick-control panel that keeps the default action grid but shows whether the device
 * is online instead of on or off.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * 晾衣架快捷控制：默认面板列出照明、消毒、风干、烘干、关闭、上升、下降，状态栏显示在线情况
 */
public class ClotheShorseFastControlFragment extends BaseFastControlFragment {

    @Override
    protected String getStatusText(DeviceStatus status) {
        return getString(status.isOnline() ? R.string.fast_control_online : R.string.OFFLINE_DEVICE);
    }
}
