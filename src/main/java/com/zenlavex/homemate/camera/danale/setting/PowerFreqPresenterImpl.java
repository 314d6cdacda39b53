/*
 * Runs PowerFreqModelImpl's command on the io scheduler and reports on the main thread through
 * PowerFreqResult: success passes the requested frequency, and failure passes the error message.
 */
package com.zenlavex.homemate.camera.danale.setting;

import com.danale.sdk.device.constant.PowerFrequency;
import com.danale.sdk.device.service.BaseCmdResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PowerFreqPresenterImpl implements PowerFreqPresenter {
    private final PowerFreqModelImpl model;
    private final PowerFreqResult result;

    public PowerFreqPresenterImpl(PowerFreqModelImpl model, PowerFreqResult result) {
        this.model = model;
        this.result = result;
    }

    @Override
    public void setPowerFreq(String deviceId, final PowerFrequency powerFrequency) {
        model.setPowerFreq(deviceId, powerFrequency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        // Reports the frequency that was asked for; nothing is read from the
                        // response.
                        result.onSetPowerfreqSucc(powerFrequency);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // This also receives the unknown-device error produced by the model.
                        result.showError(throwable.getMessage());
                    }
                });
    }
}
