/*
 * Logs into the Danale cloud in two steps. getDanaleAccessTokenLogin sends a token request for the
 * session user through doRequestAsync. The reply arrives as a DanaleGetTokenEvent on
 * onEventMainThread, which calls Danale login with the returned user name and token.
 * onAsyncException turns request failures into the same event with a null bean, so both paths end
 * in one handler. Every outcome is reported to the IDanaleLoginResult given to the constructor.
 */
package com.zenlavex.homemate.camera.danale;

import android.content.Context;
import android.text.TextUtils;

import com.danale.account.IDanaleLoginResult;
import com.danale.sdk.Danale;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.danale.DanaleGetTokenEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.danale.DanaleGetTokenBean;
import com.zenlavex.homemate.session.SessionUtil;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 登录大拿平台：先向服务器（cmd 148）取 accessToken，再用它登录大拿云，结果回调给 IDanaleLoginResult
 */
public class DanaleLoginBiz extends RequestCanceller {
    private static final int CMD_GET_TOKEN = 148;
    /**
     * 最近一次取到的 accessToken，所有实例共用
     */
    private static volatile String globalAccessToken;
    private final IDanaleLoginResult loginResult;
    private final Context context;

    public DanaleLoginBiz(IDanaleLoginResult loginResult) {
        this.loginResult = loginResult;
        this.context = ViHomeApplication.getAppContext();
    }

    public String getGlobalAccessToken() {
        return globalAccessToken;
    }

    public void getDanaleAccessTokenLogin() {
        ReadRequest readRequest = RequestFactory.createDanaleGetTokenRequest(context, SessionUtil.getUserName(context));
        doRequestAsync(context, this, readRequest);
    }

    public final void onEventMainThread(DanaleGetTokenEvent event) {
        long serial = event.getSerial();
        // Every DanaleGetTokenEvent on the bus reaches this handler, so events for other requests
        // or other commands are ignored here.
        if (!needProcess(serial) || event.getCmd() != CMD_GET_TOKEN) {
            return;
        }
        // Unregistering here means only one token reply is handled for each login attempt.
        unregisterEvent(this);
        int result = event.getResult();
        if (isUpdateData(serial, result)) {
            return;
        }
        stopRequest(serial);
        DanaleGetTokenBean bean = event.getTokenBean();
        // A non-zero result, a null bean (the case posted by onAsyncException) or an empty token
        // all end in getAccessTokenFail.
        if (result != 0 || bean == null || TextUtils.isEmpty(bean.getAccessToken())) {
            AppLogger.commonLogger().warn("get danale accessToken fail, result = " + result);
            loginResult.getAccessTokenFail();
            return;
        }
        // The token is kept before the login finishes, so getGlobalAccessToken returns it even if
        // the login then fails.
        globalAccessToken = bean.getAccessToken();
        Danale.get().login(bean.getDanaUserName(), globalAccessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String userName) {
                        loginResult.loginDanaleSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loginResult.loginDanaleFail(throwable.getMessage());
                    }
                });
    }

    @Override
    protected final void onAsyncException(String reqHead, long serial, int errorNo) {
        // errorNo becomes the event result and the bean is null, so a matching serial reaches the
        // failure branch of onEventMainThread.
        EventBus.getDefault().post(new DanaleGetTokenEvent(CMD_GET_TOKEN, serial, errorNo, null));
    }
}
