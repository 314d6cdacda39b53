// Stand-in for the Danale camera SDK: a camera of the account, as the cloud knows it.
package com.danale.sdk.platform.entity.device;

import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.device.SuspendLevel;

import java.io.Serializable;

public class Device implements Serializable {
    private final String deviceId;
    private OnlineType onlineType = OnlineType.ONLINE;
    /** battery cameras sleep between streams */
    private final boolean suspendSupported;
    private SuspendLevel suspendLevel = SuspendLevel.AWAKE;

    public Device(String deviceId, boolean suspendSupported) {
        this.deviceId = deviceId;
        this.suspendSupported = suspendSupported;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public boolean isSuspendSupported() {
        return suspendSupported;
    }

    public SuspendLevel getSuspendLevel() {
        return suspendLevel;
    }

    public void setSuspendLevel(SuspendLevel suspendLevel) {
        this.suspendLevel = suspendLevel;
    }

    /** What a device command is addressed to. */
    public CmdDeviceInfo getCmdDeviceInfo() {
        return new CmdDeviceInfo(deviceId);
    }

    public static class CmdDeviceInfo implements Serializable {
        private final String deviceId;

        public CmdDeviceInfo(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
