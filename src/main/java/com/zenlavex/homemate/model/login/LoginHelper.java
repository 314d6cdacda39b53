/*
 * Logs in to a hub through ConnectionManager. login runs on ConnectionManager's executor: it first
 * ensures the hub connection and logs in only when that returns 0, then logs the outcome. loginHub
 * builds the parameters from the saved session and current family and runs synchronously on the
 * caller's thread. loginSync checks the parameters, sends a login request, waits up to 6 seconds
 * and records the logged-in state.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;

import org.json.JSONObject;

/**
 * 在局域网主机上登录（主机返回未登录时重新登录）
 */
public class LoginHelper {
    private static final long LOGIN_TIMEOUT_MS = 6000;
    private final Context context;

    public LoginHelper(Context context) {
        // Keeps the application context when there is one, so the helper does not hold the
        // caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** 后台登录主机 */
    public void login(final LoginParam param) {
        ConnectionManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A non-zero ensureHub code skips the login and is what gets logged.
                int result = ConnectionManager.getInstance().ensureHub(param.uid, false);
                if (result == 0) {
                    result = loginSync(param);
                }
                AppLogger.hub().info("Login " + param.uid + " result:" + result);
            }
        });
    }

    /** 用保存的账号登录主机（在发送线程调用） */
    public int loginHub(String uid) {
        String userName = SessionUtil.getUserName(context);
        return loginSync(LoginParam.getLoginHubParam(uid, userName, SessionUtil.getPassword(context, userName),
                FamilyManager2.getCurrentFamilyId()));
    }

    private int loginSync(LoginParam param) {
        // Returns 2 without sending anything when the uid is empty or the parameters hold no
        // account.
        if (TextUtils.isEmpty(param.uid) || !param.hasAccount()) {
            return 2;
        }
        ReadRequest request = RequestFactory.createLoginRequest(context, param.uid, param.userName, param.password,
                param.familyId, param.language);
        JSONObject answer = ConnectionManager.getInstance().sendAndWait(param.uid, request, LOGIN_TIMEOUT_MS);
        if (answer == null) {
            // 262 means no answer arrived within LOGIN_TIMEOUT_MS.
            return 262;
        }
        // A missing status defaults to 1. Only 0 marks the hub as logged in, and any other value
        // marks it as not logged in.
        int result = answer.optInt("status", 1);
        ConnectionManager.getInstance().setLoggedIn(param.uid, result == 0);
        return result;
    }
}
