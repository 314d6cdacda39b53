/*
 * Sends command 218 with the device's uid, deviceId and new subDeviceType, and on a successful
 * answer saves the remembered Device object locally; a failed answer leaves the local copy
 * untouched.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 修改传感器等设备的子类型（subDeviceType），成功时保存到本地
 */
public class DeviceTypeModel extends CommandRequest {
    /**
     * Holds the caller's Device reference from modifyDeviceType until the answer arrives, so
     * whatever that object holds at that point is what gets saved.
     */
    private Device device;

    public DeviceTypeModel(Context context) {
        super(218);
    }

    /**
     * @param device 已设置好新的 subDeviceType
     */
    public void modifyDeviceType(String userName, Device device) {
        this.device = device;
        send(payload("userName", userName, "uid", device.getUid(), "deviceId", device.getDeviceId(),
                "subDeviceType", device.getSubDeviceType()));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        if (event.isSuccess() && device != null) {
            DeviceManager.getInstance().saveDevice(device);
        }
        return event;
    }
}
