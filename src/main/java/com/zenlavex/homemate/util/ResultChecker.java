/*
 * Filters device event results and maps the type buttons on the add-remote page to the next
 * screen. getIntentForId sends the custom button to the self-defined remote page and every other
 * button to remote matching, with a device type extra.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteMatchOrCopyActivity;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 红外遥控相关的结果与跳转
 */
public class ResultChecker {
    /** 1 秒内重复控制被丢弃时的结果码 */
    private static final int RESULT_THROTTLED = 368;
    private static final int TYPE_AC = 5;
    private static final int TYPE_TV = 6;
    private static final int TYPE_STB = 32;
    private static final int TYPE_FAN = 58;

    /** 结果需要交给界面：丢弃的重复控制不算 */
    public static boolean isValid(BaseEvent event) {
        // A null event or a throttled result (368) is not passed on to the screen.
        return event != null && event.getResult() != RESULT_THROTTLED;
    }

    /** 码库使用与应用相同的设备类型编号 */
    public static int toIrDeviceType(int deviceType) {
        return deviceType;
    }

    /** 新增遥控器页上按下的类型 -> 下一步界面 */
    public static Intent getIntentForId(int viewId, Context context, Device device) {
        Intent intent = new Intent();
        if (viewId == R.id.uic_remote_add_custom) {
            // The custom remote page gets no deviceType extra.
            intent.setClass(context, DeviceSetSelfRemoteActivity.class);
            return intent;
        }
        int deviceType;
        if (viewId == R.id.uic_remote_add_tv) {
            deviceType = TYPE_TV;
        } else if (viewId == R.id.uic_remote_add_stb) {
            deviceType = TYPE_STB;
        } else if (viewId == R.id.uic_remote_add_fan) {
            deviceType = TYPE_FAN;
        } else {
            // Any id not matched above, including the AC button, falls back to type 5.
            deviceType = TYPE_AC;
        }
        intent.setClass(context, RemoteMatchOrCopyActivity.class);
        // RemoteMatchOrCopyActivity reads the chosen type from the "deviceType" extra.
        intent.putExtra("deviceType", deviceType);
        return intent;
    }
}
