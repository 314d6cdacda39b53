/*
 * Contract for an HTTP client. Implementations send GET or POST with Bundle parameters, parse the
 * body into HttpResult with data typed by type, and report through HttpCallBack.
 */
package com.zenlavex.common.http;

import android.os.Bundle;

import java.lang.reflect.Type;

/**
 * HTTP客户端。应答体解析成HttpResult，data按type解析
 */
public interface IHttpClient {
    <T> void get(String url, Bundle params, Type type, HttpCallBack<T> callBack) throws NetWorkException;

    /**
     * params中的"Content-Type"和"Encoding"是控制项，不作为参数发送
     */
    <T> void post(String url, Bundle params, Bundle headers, Type type, HttpCallBack<T> callBack) throws NetWorkException;

    /**
     * Cancels requests made through this client; how it cancels is up to the implementation.
     */
    void cancel();
}
