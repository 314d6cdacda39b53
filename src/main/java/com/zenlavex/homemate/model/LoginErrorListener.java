/*
 * Implementers receive a numeric login error code together with its message text.
 */
package com.zenlavex.homemate.model;

/**
 * 登录错误回调
 */
public interface LoginErrorListener {
    void onError(int loginErrorCode, String errorMsg);
}
