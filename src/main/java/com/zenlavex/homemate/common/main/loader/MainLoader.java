/*
 * Starts one server load for the signed-in user and the current family, and skips the load when no
 * user id is stored.
 */
package com.zenlavex.homemate.common.main.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.LoadUtil;

/**
 * 主界面的数据读取：登录后从服务器读取当前家庭的数据
 */
public class MainLoader {

    public void load(Activity activity) {
        // Only the application context is passed on to SessionUtil and LoadParam.
        Context context = activity.getApplicationContext();
        String userId = SessionUtil.getUserId(context);
        String familyId = FamilyManager.currentFamilyId();
        // The family id is read before this check and is passed on even when it is empty; only a
        // missing user stops the load.
        if (TextUtils.isEmpty(userId)) {
            AppLogger.common().warn("No user, skip loading main data.");
            return;
        }
        AppLogger.common().info("Load data of family " + familyId + " for " + userId);
        LoadUtil.loadServerData(LoadParam.getLoadServerParam(context, userId, familyId));
    }
}
