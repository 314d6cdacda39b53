/*
 * Single-method callback carrying the integer result of a re-login.
 */
package com.zenlavex.homemate.model.login;

/**
 * 切换家庭等重新登录的结果（主线程）
 */
public interface LoginCallback {
    void onLoginResult(int result);
}
