// Stand-in for the Danale camera SDK: a camera found on the local network.
package com.danale.entity;

import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;

import java.io.Serializable;

public class DeviceInfoEntity implements Serializable {
    private final String deviceId;
    private final String model;
    private final AddedState addedState;
    private final OnlineType onlineType;

    public DeviceInfoEntity(String deviceId, String model, AddedState addedState, OnlineType onlineType) {
        this.deviceId = deviceId;
        this.model = model;
        this.addedState = addedState;
        this.onlineType = onlineType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public AddedState getAddedState() {
        return addedState;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }
}
