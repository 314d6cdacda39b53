/*
 * Fetches the MixPad service description by starting a new MixpadServiceRequest on each load() and
 * passes any non-null result to the callback.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.content.Context;

import com.zenlavex.homemate.bo.MixpadService;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.MixpadServiceRequest;

public class MixpadServiceLoader implements MixpadManagerContract.ServiceLoader {
    private Context context;
    private MixpadManagerContract.ServiceCallback callback;

    public MixpadServiceLoader(Context context, MixpadManagerContract.ServiceCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void load() {
        requestService();
    }
    private MixpadServiceRequest serviceRequest;
    private void requestService(){
        // Each call replaces the previous request object; a null service is only logged, so
        // onServiceEmpty is never called from here.
        serviceRequest = new MixpadServiceRequest() {
            @Override
            public void onGetMixpadServiceResult(int resultCode, MixpadService mixpadService) {
                AppLogger.device().debug("onGetMixpadServiceResult errorCode:" + resultCode + " mixpadService:" + mixpadService);
                if (mixpadService != null) {
                    callback.onServiceLoaded(mixpadService);
                }
            }
        };
        serviceRequest.startRequest();
    }
}
