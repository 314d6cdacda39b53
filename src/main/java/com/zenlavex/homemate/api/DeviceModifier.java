/*
 * Builds a cmd 14 JSON request from the arguments and any extra fields, then sends it through a
 * RequestCanceller. On success it copies the new name, type and room into the cached Device and
 * saves it. Every outcome is passed to the optional listener.
 */
package com.zenlavex.homemate.api;

import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改设备的名称、类型和房间（cmd 14），成功后写回本地设备表
 */
public class DeviceModifier extends BaseApi {

    /**
     * @param extra    其他要修改的字段（JSON文本），没有时为null
     * @param listener 结果，可为null
     */
    public static void modifyDevice(String userName, String uid, final String deviceId, final String deviceName,
                                    final int deviceType, final String roomId, String irDeviceId, String extra,
                                    final ControlResultListener listener) {
        final JSONObject json;
        try {
            // Extra is parsed first, so the named arguments override matching keys. For example,
            // extra {"deviceName":"a"} with deviceName "b" sends "b".
            json = TextUtils.isEmpty(extra) ? new JSONObject() : new JSONObject(extra);
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", deviceId);
            json.put("deviceName", deviceName);
            json.put("deviceType", deviceType);
            json.put("roomId", roomId);
            json.put("irDeviceId", irDeviceId);
        } catch (JSONException e) {
            AppLogger.device().exception(e);
            if (listener != null) {
                listener.onResultReturn(new BaseEvent(14, -1L, 1));
            }
            return;
        }
        // The instance initializer sets cmd before calling request. The request goes out as soon
        // as this anonymous object is constructed; no reference to it is kept.
        new RequestCanceller() {
            {
                cmd = 14;
                request(getCommand(json));
            }

            @Override
            protected void onMainThreadSuccessResult(BaseEvent event) {
                // Only name, type and room are written back. irDeviceId and any fields from extra
                // change on the server but not in the local Device.
                super.onMainThreadSuccessResult(event);
                Device device = DeviceManager.getInstance().getDevice(deviceId);
                // If the device is not in the local table, the save is skipped, but the listener
                // is still told of success.
                if (device != null) {
                    device.setDeviceName(deviceName);
                    device.setDeviceType(deviceType);
                    device.setRoomId(roomId);
                    DeviceManager.getInstance().saveDevice(device);
                }
                notifyListener(event);
            }

            @Override
            protected void onMainThreadFailResult(BaseEvent event) {
                super.onMainThreadFailResult(event);
                notifyListener(event);
            }

            // Shared by both result paths, so a null listener is checked in one place.
            private void notifyListener(BaseEvent event) {
                if (listener != null) {
                    listener.onResultReturn(event);
                }
            }
        };
    }
}
