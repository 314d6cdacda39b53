/*
 * Starts server work for the current session. login goes through LoginManager, and every family
 * sync path ends in syncData, which builds a server load for the current user and one family id
 * and hands it to LoadManager. Delayed syncs are posted to a main-thread Handler; immediate ones
 * run on the caller's thread.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.session.SessionUtil;

/**
 * 与服务器同步：重新登录、读取家庭数据
 */
public class CloudSyncUtils {
    /**
     * Bound to the main Looper, so delayed loads start on the main thread whatever thread
     * scheduled them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** 用 param 登录服务器，source 记录由谁发起 */
    public static void login(Context context, LoginParam param, String source) {
        AppLogger.common().log("login from " + source);
        LoginManager.getInstance(context).login(param);
    }

    /** 用当前登录服务器参数在后台重新登录 */
    public static void loginInBackground(Context context) {
        login(context, LoginParam.getCurrentLoginServerParam(context), "background");
    }

    /** 立即读取当前家庭在服务器上的数据 */
    public static void requestSync(Context context) {
        syncData(0, FamilyManager2.getCurrentFamilyId());
    }

    public static void syncFamily(int delayMs, String familyId) {
        syncData(delayMs, familyId);
    }

    /**
     * 读取 familyId 在服务器上的数据
     *
     * @param delayMs 延迟毫秒，0 立即
     */
    public static void syncData(int delayMs, final String familyId) {
        // An empty family id is logged and dropped, which includes requestSync when there is no
        // current family.
        if (TextUtils.isEmpty(familyId)) {
            AppLogger.common().warn("syncData()-familyId is empty");
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The Context and user id are read when the task runs, so a delayed sync uses the
                // session as it is at that time.
                Context context = ViHomeApplication.getAppContext();
                LoadParam param = LoadParam.getLoadServerParam(context, SessionUtil.getUserId(context), familyId);
                LoadManager.getInstance(context).load(param);
            }
        };
        if (delayMs > 0) {
            MAIN.postDelayed(task, delayMs);
        } else {
            task.run();
        }
    }
}
