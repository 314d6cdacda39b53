/*
 * Routes server loads through LoadManager with the application Context: whole-family reloads for
 * the current user, a single message table chosen by message type, or any prepared LoadParam.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.session.SessionUtil;

/**
 * 收到数据变更通知后读取数据
 */
public class LoadUtil {
    /** 消息类型 1 为安防消息，其他为普通消息 */
    private static final int MESSAGE_TYPE_SECURITY = 1;

    public static void loadServerData(LoadParam param) {
        // A null parameter is ignored instead of being passed to LoadManager.
        if (param == null) {
            return;
        }
        LoadManager.getInstance(context()).load(param);
    }

    public static void loadTable(LoadParam param) {
        loadServerData(param);
    }

    /** 重新读取整个家庭的数据 */
    public static void reloadFamily(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            AppLogger.common().warn("reloadFamily()-familyId is empty");
            return;
        }
        Context context = context();
        // The user id is read from the session at call time.
        loadServerData(LoadParam.getLoadServerParam(context, SessionUtil.getUserId(context), familyId));
    }

    /** 读取该类型的消息表 */
    public static void loadByMessageType(int messageType, String familyId) {
        // Type 1 loads messageSecurity; every other value, including 0 and negative values, loads
        // messageCommon.
        String tableName = messageType == MESSAGE_TYPE_SECURITY ? "messageSecurity" : "messageCommon";
        loadServerData(LoadParam.getLoadFamilySingleTableParam(context(), familyId, tableName));
    }

    private static Context context() {
        return ViHomeApplication.getAppContext();
    }
}
