// Stand-in for the Danale camera SDK: the mains frequency a camera's anti-flicker follows.
package com.danale.sdk.device.constant;

public enum PowerFrequency {
    _50HZ, _60HZ
}
