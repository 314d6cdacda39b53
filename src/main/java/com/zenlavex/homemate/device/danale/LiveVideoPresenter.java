/*
 * Fetches the Danale account's device list once per loadDeviceList call. The request runs on an io
 * thread, and both outcomes reach the DanalePlayerListener on the Android main thread. Errors are
 * logged and reported as a failure with no detail.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.device.GetDeviceModel;
import com.danale.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 加载大拿账号下的设备列表，结果在主线程回调
 */
public class LiveVideoPresenter {
    private final DanalePlayerListener listener;
    private final GetDeviceModel deviceModel;

    public LiveVideoPresenter(DanalePlayerListener listener, GetDeviceModel deviceModel) {
        this.listener = listener;
        this.deviceModel = deviceModel;
    }

    public void loadDeviceList() {
        // Each call issues a new request, and overlapping calls each report to the listener on
        // their own.
        deviceModel.getDeviceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Device>>() {
                    @Override
                    public void call(List<Device> devices) {
                        listener.getDanaleDeviceList(devices);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.exceptionLogger().error(throwable);
                        listener.getDanaleDeviceListFail();
                    }
                });
    }
}
