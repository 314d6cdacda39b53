/*
 * Abstract callback for one HTTP request. The client calls onSuccess with the parsed reply, or
 * onFail with an error code. Unless overridden, onFail only logs a warning.
 */
package com.zenlavex.common.http;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * HTTP请求的结果（主线程）
 */
public abstract class HttpCallBack<T> {

    /** 状态为0的应答 */
    public abstract void onSuccess(HttpResult<T> result);

    /**
     * 失败：应答状态不为0，或408超时、400网络错误、1其他错误
     */
    public void onFail(int errorCode, String errorMsg) {
        // Default behaviour only logs the code and message. Subclasses that must react to failure
        // override this.
        AppLogger.http().warn("Http request fail.errorCode:" + errorCode + ",errorMsg:" + errorMsg);
    }
}
