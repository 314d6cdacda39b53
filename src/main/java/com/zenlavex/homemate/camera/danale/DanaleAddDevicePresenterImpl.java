/*
 * Adds a camera through the Danale SDK. The SDK call runs on the io scheduler, and its outcome is
 * delivered on the main thread to the DanaleAddDeviceResult set with setDanaleAddDeviceResult;
 * when no listener is set, the outcome is dropped.
 */
package com.zenlavex.homemate.camera.danale;

import com.danale.sdk.Danale;
import com.danale.smartlink.DanaleAddDeviceResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 把摄像头添加到当前大拿账号
 */
public class DanaleAddDevicePresenterImpl {
    private DanaleAddDeviceResult addDeviceResult;

    public void setDanaleAddDeviceResult(DanaleAddDeviceResult addDeviceResult) {
        this.addDeviceResult = addDeviceResult;
    }

    public void addDevice(final String deviceId, String alias) {
        Danale.get().addDevice(deviceId, alias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String id) {
                        // The listener is read at delivery time, so one set or cleared after
                        // addDevice is called still decides who is told.
                        if (addDeviceResult != null) {
                            addDeviceResult.onAddDevSuccess(id);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (addDeviceResult != null) {
                            // The failure reports the deviceId that was requested, not an id from
                            // the SDK, together with the throwable's message.
                            addDeviceResult.onAddDevFailed(deviceId, throwable.getMessage());
                        }
                    }
                });
    }
}
