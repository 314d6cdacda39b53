/*
 * Callbacks for power frequency outcomes: an error message, a completed set, or a frequency read
 * from the camera.
 */
package com.zenlavex.homemate.camera.danale.setting;

import com.danale.sdk.device.constant.PowerFrequency;

/**
 * 电源频率设置结果
 */
public interface PowerFreqResult {
    void showError(String errorMsg);

    void onSetPowerfreqSucc(PowerFrequency powerFrequency);

    void onGetPowerFreq(PowerFrequency powerFreq);
}
