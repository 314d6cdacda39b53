package com.zenlavex.homemate.api.listener;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;

/**
 * 设备在线状态的监听
 */
public interface DeviceStatusListener {

    /**
     * 按mac（extAddr）查本地的设备和在线状态，结果回调onStatusChanged(errorCode, online)：
     * 设备还没有加到本地时errorCode为8（设备不存在或离线），online为0
     */
    default void checkStatus(String mac) {
        Device device = TextUtils.isEmpty(mac) ? null : DeviceManager.getInstance().getDeviceByColumn("extAddr", mac);
        if (device == null) {
            onStatusChanged(8, 0);
            return;
        }
        DeviceStatus status = DeviceStatusManager.getInstance().getDeviceStatus(device.getDeviceId());
        onStatusChanged(0, status != null && status.isOnline() ? 1 : 0);
    }

    /**
     * @param errorCode          0为查到设备
     * @param deviceOnLineStatus 1在线，0离线
     */
    default void onStatusChanged(int errorCode, int deviceOnLineStatus) {
    }

    /** 某家庭某房间的设备状态有变化 */
    default void onStatusChanged(String familyId, String roomId) {
    }
}
