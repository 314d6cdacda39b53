// Stand-in for the Danale camera SDK: whose account a found device is bound to.
package com.danale.sdk.platform.constant.deviceinfo;

public enum AddedState {
    NOT_ADDED, SELF_ADDED, OTHER_ADDED
}
