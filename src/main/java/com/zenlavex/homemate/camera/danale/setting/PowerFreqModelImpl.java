/*
 * Sends a power frequency command to a camera: the device is looked up in the SDK's DeviceCache,
 * its command info is passed to the SDK command service, and the response comes back as an
 * Observable.
 */
package com.zenlavex.homemate.camera.danale.setting;

import com.danale.sdk.Danale;
import com.danale.sdk.device.constant.PowerFrequency;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;

import rx.Observable;

/**
 * 向摄像头发送电源频率命令
 */
public class PowerFreqModelImpl {

    public Observable<BaseCmdResponse> setPowerFreq(String deviceId, PowerFrequency powerFrequency) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        // An unknown device id gives an error Observable instead of throwing, so subscribers
        // handle it in their error callback.
        if (device == null) {
            return Observable.error(new IllegalStateException("unknown device " + deviceId));
        }
        return Danale.get().getDeviceSdk().command().setPowerFrequency(device.getCmdDeviceInfo(), powerFrequency);
    }
}
