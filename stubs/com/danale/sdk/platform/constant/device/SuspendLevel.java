// Stand-in for the Danale camera SDK: the power state of a battery camera.
package com.danale.sdk.platform.constant.device;

public enum SuspendLevel {
    AWAKE, SUSPEND
}
