/*
 * Listener for device online state with a built-in lookup. checkStatus looks the MAC up in the
 * local device table and the stored status. If the device is not there, it asks the server through
 * GatewayStatusQuery, then reports through onStatusChanged(int, int).
 */
package com.zenlavex.homemate.api.listener;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.model.gateway.GatewayStatusQuery;

import java.util.Collections;
import java.util.Map;

/**
 * 设备在线状态的监听
 */
public interface DeviceStatusListener {

    /**
     * 按mac（extAddr）查本地的设备和在线状态，结果回调onStatusChanged(errorCode, online)：
     * 设备还没有加到本地时向服务器查询它是否已连上服务器（主线程回调），查询失败时为失败码
     */
    default void checkStatus(final String mac) {
        // A null or empty MAC skips the table lookup altogether.
        Device device = TextUtils.isEmpty(mac) ? null : DeviceManager.getInstance().getDeviceByColumn("extAddr", mac);
        if (device == null) {
            // An empty MAC yields error code 8 and offline status, without any query.
            if (TextUtils.isEmpty(mac)) {
                onStatusChanged(8, 0);
                return;
            }
            // A MAC not in the local table is sent to the server as a one-element uid list; the
            // result arrives in onQueryResult.
            new GatewayStatusQuery() {
                @Override
                protected void onQueryResult(int result, Map<String, Integer> statusMap) {
                    // A MAC missing from the returned map counts as offline (0). The query's
                    // result code is passed through as the error code.
                    Integer online = statusMap.get(mac);
                    onStatusChanged(result, online != null ? online : 0);
                }
            }.queryUids(Collections.singletonList(mac));
            return;
        }
        // For a known device, the error code is always 0. Online is 1 only if a status record
        // exists and isOnline is true; no record reads as offline.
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
