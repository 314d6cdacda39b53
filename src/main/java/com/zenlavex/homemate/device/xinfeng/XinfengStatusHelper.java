/*
 * Turns a cached fresh-air status into list text. A null status gives an empty string and any
 * nonzero value1 gives the closed text. Otherwise it gives the mode and speed names from value2,
 * separated by a space.
 */
package com.zenlavex.homemate.device.xinfeng;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.util.BitUtil;

/**
 * 首页设备列表中新风的状态文字
 */
public class XinfengStatusHelper {

    /**
     * value1 为 0 时显示模式和风速，否则显示已关闭
     */
    public static String getStatusText(DeviceStatus status) {
        if (status == null) {
            return "";
        }
        if (status.getValue1() != 0) {
            return ViHomeApplication.getContext().getString(R.string.closed);
        }
        int value2 = status.getValue2();
        return XinFengUtil.modeText(BitUtil.getMode(value2)) + " " + XinFengUtil.speedText(BitUtil.getFan(value2));
    }
}
