/*
 * Binds an account of a given type to the user asynchronously and reports the result when the
 * reply event reaches the main thread through EventBus. bindUser builds the request and starts it.
 * onEventMainThread acts only on events with a serial this instance is waiting for and command 67.
 * It stops the request, unregisters, and calls onBindResult and then the listener. Timeouts and
 * network failures post a failure event through onAsyncException, so they go down the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.UserBindEvent;

import de.greenrobot.event.EventBus;

/**
 * 绑定账户请求
 */
public abstract class UserBindRequest extends RequestCanceller {
    private static final String TAG = "dh";
    private Context context;

    public UserBindRequest(Context context) {
        // The application context is used, so the constructor argument is never held.
        this.context = ViHomeApplication.getAppContext();
    }

    public void bindUser(int type, String userName, String pwd) {
        ReadRequest readRequest = RequestFactory.createUserBindRequest(context, type, userName, pwd);
        readRequest.getConfig().state = 2;
        doRequestAsync(context, this, readRequest);
    }

    public final void onEventMainThread(UserBindEvent event) {
        long serial = event.getSerial();
        // There is no isUpdateData check here, so every matching event stops the request and calls
        // back.
        if (needProcess(serial) && event.getCmd() == 67) {
            stopRequest(serial);
            unregisterEvent(this);
            onBindResult(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.commonLog().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 绑定结果回调
     *
     * @param result 请求结果
     */
    public abstract void onBindResult(long serial, int result);


    /**
     * 请求超时和网络异常返回
     *
     * @param reqHead  请求头部信息
     * @param serial   流水号
     * @param errorNo  错误码
     */
    @Override
    protected final void onAsyncException(String reqHead, long serial, int errorNo) {
        // errorNo is posted unchanged, with no remapping.
        UserBindEvent userBindEvent = new UserBindEvent(67, serial, errorNo);
        EventBus.getDefault().post(userBindEvent);
    }

}
