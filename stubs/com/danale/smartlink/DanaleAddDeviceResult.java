// Stand-in for the Danale camera SDK: the answer of binding a camera to the account.
package com.danale.smartlink;

public interface DanaleAddDeviceResult {
    void onAddDevSuccess(String deviceId);

    void onAddDevFailed(String deviceId, String msg);
}
