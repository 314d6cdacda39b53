// Stand-in for the Danale camera SDK: how a camera flips its image.
package com.danale.sdk.device.constant;

public enum FlipType {
    UPRIGHT, HORIZONTAL, VERTICAL, TURN180
}
