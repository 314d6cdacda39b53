// Stand-in for the Danale camera SDK: whether the cloud reaches a device.
package com.danale.sdk.platform.constant.device;

public enum OnlineType {
    ONLINE, OFFLINE
}
