/*
 * Declares the callback for authorizing a third-party account. It extends the third-party login
 * callback, turns that callback's general failure into onAuthError, and adds cancellation as a
 * separate outcome.
 */
package com.zenlavex.homemate.user;

import com.zenlavex.homemate.bo.ThirdAccount;

/**
 * 第三方账号授权（如淘宝）给智家账号
 */
public final class ThirdAuthorization {

    private ThirdAuthorization() {
    }

    /**
     * 授权由第三方登录完成（如 TaobaoAuthManager），其失败回调即授权异常
     */
    public interface ThirdAuthCallback extends ThirdLogin.ThirdAuthCallback {
        /**
         * 第三方授权成功，得到第三方账号
         */
        void onAuthSuccess(ThirdAccount thirdAccount);

        void onAuthError();

        void onAuthCancel();

        /**
         * This default method means implementers handle failure only in onAuthError.
         */
        @Override
        default void onAuthFail() {
            onAuthError();
        }
    }
}
