/*
 * Runs a Taobao login through the Alibc trade SDK and hands the resulting account to a
 * ThirdLogin.ThirdAuthCallback. authorize makes sure the SDK is initialized, asynchronously if
 * needed. checkLoginAndAuthorize then logs out any existing session, so showLoginPage always
 * starts a new login, and showLoginPage turns the returned Session into a ThirdAccount. Failures
 * in init, logout or login all end in onAuthFail. logout uses the same init-first pattern but only
 * logs its outcome. The callback field is read when each SDK callback fires, so setCallback must
 * be called before authorize for the result to be delivered.
 */
package com.zenlavex.homemate.user.thirduser.taobao;

import android.app.Application;
import android.content.Context;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.InitState;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.user.ThirdLogin;

/**
 * 淘宝授权登录
 */
public class TaobaoAuthManager {
    /**
     * Receives the final success or failure; every path checks it for null, so with no callback
     * set the result is dropped.
     */
    private ThirdLogin.ThirdAuthCallback callback;
    private Context context;

    public TaobaoAuthManager(Context context) {
        this.context = context;
    }

    /**
     * The result arrives later through callback, never as a return value, because init, logout and
     * login are all asynchronous.
     */
    public void authorize(Application application) {
        //SDK未初始化，先初始化SDK再授权
        if (!isSdkInitialized()) {
            initSdk(application);
        } else {
            checkLoginAndAuthorize();
        }
    }

    /**
     * 初始化淘宝SDK
     */
    private void initSdk(Application application) {
        AlibcTradeCommon.turnOffDebug(); // 关闭Debug模式
        // Initialization completes asynchronously, and only its success continues to the login
        // check, so authorization never runs against an uninitialized SDK.
        AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                AppLogger.common().info("Init taobao success ");
                checkLoginAndAuthorize();
            }

            @Override
            public void onFailure(int code, String msg) {
                AppLogger.common().warn("Init taobao fail " + code + ",msg:" + msg);
                if (callback != null) {
                    callback.onAuthFail();
                }
            }
        });
    }

    /**
     * 检查是否登录并授权
     */
    private void checkLoginAndAuthorize() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // A session left from an earlier login is logged out first, so the login page runs for a
        // new account rather than reusing the old session; if that logout fails, the whole
        // authorization fails.
        if (alibcLogin.isLogin()) {
            //已登录，先退出登录再授权
            AppLogger.common().debug("淘宝已在登录状态，先退出登录再授权");
            alibcLogin.logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult) {
                    showLoginPage();
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    if (callback != null) {
                        callback.onAuthFail();
                    }
                }
            });
        } else {
            //未登录，直接授权登录
            AppLogger.common().debug("淘宝没有在登录状态，直接授权登录");
            showLoginPage();
        }
    }

    /**
     * 显示淘宝授权登录页面，成功后回调淘宝账号信息
     */
    private void showLoginPage() {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {

            @Override
            public void onSuccess(int loginResult) {
                AppLogger.common().info("Login taobao success " + loginResult);
                // The session is read from the SDK singleton after login succeeds; a null session
                // is treated as a failure even though the login callback reported success.
                Session session = AlibcLogin.getInstance().getSession();
                if (session != null) {
                    AppLogger.common().info("获取淘宝用户信息: " + session);
                    ThirdAccount thirdAccount = new ThirdAccount();
                    // Maps the session into the app's ThirdAccount: access token, open id as the
                    // third-party id, nickname and avatar URL; register type 8 is the fixed value
                    // this flow sets.
                    thirdAccount.setToken(session.topAccessToken);
                    thirdAccount.setThirdId(session.openId);
                    thirdAccount.setRegisterType(8);
                    thirdAccount.setThirdUserName(session.nick);
                    thirdAccount.setFile(session.avatarUrl);
                    if (callback != null) {
                        callback.onAuthSuccess(thirdAccount);
                    }
                } else {
                    if (callback != null) {
                        callback.onAuthFail();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                AppLogger.common().warn("Login taobao fail " + code + ",msg:" + msg);
                if (callback != null) {
                    callback.onAuthFail();
                }
            }
        });
    }

    private boolean isSdkInitialized() {
        // initState may still be null before any init call, and that counts as not initialized.
        InitState initState = AlibcTradeSDK.initState;
        return initState != null && initState.isInitialized();
    }

    /**
     * Logging out also needs an initialized SDK; if initialization fails, the logout is skipped
     * and only an error is logged.
     */
    public void logout(Application application) {
        //SDK未初始化， 先初始化后退出
        if (!isSdkInitialized()) {
            AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    logoutAccount();
                }

                @Override
                public void onFailure(int i, String s) {
                    AppLogger.user().error("初始化淘宝SDK异常：" + s);
                }
            });
        } else {
            logoutAccount();
        }
    }

    /**
     * 退出淘宝账号
     */
    private void logoutAccount() {
        // The outcome is only logged; no callback is notified either way.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i) {
                AppLogger.user().info("退出淘宝账号成功");
            }

            @Override
            public void onFailure(int i, String s) {
                AppLogger.user().warn("退出淘宝账号异常：" + s);
            }
        });
    }

    public void setCallback(ThirdLogin.ThirdAuthCallback callback) {
        this.callback = callback;
    }
}
