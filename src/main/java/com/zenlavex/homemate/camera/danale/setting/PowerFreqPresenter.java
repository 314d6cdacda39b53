/*
 * Contract for asking that a camera's power frequency be changed, by device id.
 */
package com.zenlavex.homemate.camera.danale.setting;

import com.danale.sdk.device.constant.PowerFrequency;

public interface PowerFreqPresenter {
    void setPowerFreq(String deviceId, PowerFrequency powerFrequency);
}
