/*
 * Receives the outcome of one WeChat share: success, failure with a message, or cancel.
 */
package com.zenlavex.homemate.wxapi;

/**
 * 微信分享的结果
 */
public interface OnResponseListener {
    void onSuccess();

    void onFail(String message);

    void onCancel();
}
