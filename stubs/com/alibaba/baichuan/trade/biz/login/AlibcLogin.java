// Stand-in for the Alibaba Baichuan Taobao sign-in (no Taobao sign-in service here): nobody is signed in and
// a sign-in attempt fails.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    /**
     * 没有淘宝登录服务
     */
    public static final int ERROR_NO_SERVICE = 10010;
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public Session getSession() {
        return null;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_NO_SERVICE, "Taobao sign-in is not available");
        }
    }

    public void logout(AlibcLoginCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
