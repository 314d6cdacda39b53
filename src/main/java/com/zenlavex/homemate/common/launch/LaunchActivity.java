/*
 * Sends app start to the main screen when a user id and its token are saved, and to the login
 * screen otherwise. It also forwards a widget's tab choice. The guide activities call entryIntent
 * for the same decision.
 */
package com.zenlavex.homemate.common.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.user.LoginActivity;

/**
 * 启动页：已登录（保存了用户及其 token）进入主界面，否则进入登录页。
 * 小部件可用 int 型 "tab" 指定进入主界面的哪一页（0 首页，1 场景，2 安防）。
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = entryIntent(this, LaunchActivity.class.getSimpleName());
        // A missing tab extra gives -1. selectMainTab is added only when MainActivity.tabName
        // returns a name, and it goes on whichever screen entryIntent chose.
        String tab = MainActivity.tabName(getIntent().getIntExtra("tab", -1));
        if (tab != null) {
            intent.putExtra("selectMainTab", tab);
        }
        AppLogger.common().info("Launch to " + intent.getComponent());
        startActivity(intent);
        finish();
    }

    public static boolean isLoggedIn(Context context) {
        String userId = SessionUtil.getUserId(context);
        // Both must be non-empty, so a saved user id with no token for that user counts as logged
        // out.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(SessionUtil.getToken(context, userId));
    }

    /**
     * 进入应用的界面：已登录为主界面（toMainSource 为来源界面），否则为登录页
     */
    static Intent entryIntent(Context context, String source) {
        if (isLoggedIn(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            // toMainSource names the screen that led here, such as LaunchActivity, GuideActivity
            // or GuidePageActivity.
            intent.putExtra("toMainSource", source);
            return intent;
        }
        return new Intent(context, LoginActivity.class);
    }
}
