// Stand-in for the Danale camera SDK: what a device supports.
package com.danale.sdk.utils.device;

import com.danale.sdk.platform.entity.device.Device;

public class DeviceFeatureHelper {
    /** true for battery cameras that sleep between streams; false for null */
    public static boolean isSuspend(Device device) {
        return device != null && device.isSuspendSupported();
    }
}
