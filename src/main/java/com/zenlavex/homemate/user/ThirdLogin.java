/*
 * Declares the callback that a third-party login reports to: either success with the account it
 * obtained, or failure.
 */
package com.zenlavex.homemate.user;

import com.zenlavex.homemate.bo.ThirdAccount;

/**
 * 第三方账号登录
 */
public final class ThirdLogin {

    private ThirdLogin() {
    }

    public interface ThirdAuthCallback {
        /**
         * 第三方登录成功，得到第三方账号
         */
        void onAuthSuccess(ThirdAccount thirdAccount);

        void onAuthFail();
    }
}
