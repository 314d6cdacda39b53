/*
 * Base for screens that must log in to the Danale service. onCreate creates the DanaleLoginBiz
 * bound to this activity, so loginByAccessToken works only after super.onCreate has run.
 */
package com.zenlavex.homemate.device.danale;

import android.os.Bundle;

import com.danale.account.IDanaleLoginResult;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * @Description:用于需要登陆大乐的界面
 */
public class DanaleNeedLoginBaseActivity extends DanaleBaseActivity implements IDanaleLoginResult {
    protected DanaleLoginBiz loginBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginBiz = new DanaleLoginBiz(this);
        
    }

    // 通过accessToken登录
    protected void loginByAccessToken() {
        loginBiz.getDanaleAccessTokenLogin();
    }

    /**
     * These default result callbacks only log. A subclass can override them to act on the login
     * outcome.
     */
    @Override
    public void loginDanaleSuccess() {
        AppLogger.commonLogger().log(" login danale server success ");
    }

    @Override
    public void loginDanaleFail(String errorMsg) {
        AppLogger.commonLogger().log(" login danale server fail errorMsg = " + errorMsg);
    }

    @Override
    public void getAccessTokenFail() {
        AppLogger.commonLogger().log(" get danale accessToken fail ");
    }
}
