/*
 * Sends command 313 with the session user id and the device's language code. A successful answer's
 * whole payload is mapped onto a MixpadService with Gson and passed to onGetMixpadServiceResult
 * together with the result code.
 */
package com.zenlavex.homemate.model;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MixpadService;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.session.SessionUtil;

import java.util.Locale;

/**
 * 查询 MixPad 的应用与服务（服务列表、banner）
 */
public abstract class MixpadServiceRequest extends CommandRequest {

    public MixpadServiceRequest() {
        super(313);
    }

    public void startRequest() {
        send(payload("userId", SessionUtil.getUserId(ViHomeApplication.getAppContext()),
                "language", Locale.getDefault().getLanguage()));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        MixpadService service = null;
        // On failure, or when Gson cannot map the payload, the callback still runs but receives a
        // null service.
        if (event.isSuccess()) {
            try {
                service = new Gson().fromJson(data(event).toString(), MixpadService.class);
            } catch (RuntimeException e) {
                AppLogger.device().error(e);
            }
        }
        onGetMixpadServiceResult(event.getResult(), service);
        return event;
    }

    public abstract void onGetMixpadServiceResult(int resultCode, MixpadService mixpadService);
}
