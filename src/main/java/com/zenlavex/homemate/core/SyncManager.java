/*
 * Handles each server connection. It counts connections and notifies ConnectionManager, then, on
 * every connection after the first with a stored user id, queues a resync task. The task calls
 * ensureServer and, when that succeeds, loads the current family's data from the server. The first
 * connection is left to the caller that opened it.
 */
package com.zenlavex.homemate.core;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;

/**
 * 服务器连接建立后的同步：新的连接要重新申请密钥和登录；断线重连时，登录后再把当前家庭的数据增量同步一次
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();
    /**
     * Number of server connections seen in this process; a value of 1 means the first connection.
     */
    private volatile int connectCount;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * MinaConnector连上服务器后调用（在连接线程）
     */
    public void onServerConnected() {
        connectCount++;
        final ConnectionManager connectionManager = ConnectionManager.getInstance();
        // ConnectionManager learns of the connection before any resync work is queued.
        connectionManager.onServerConnected();
        // The user id is read once here, so the queued load uses the user who was signed in at
        // connect time.
        final String userId = SessionUtil.getUserId(ViHomeApplication.getAppContext());
        // 第一次连接由发请求的一方负责登录；重连时补做登录和同步
        if (connectCount > 1 && !TextUtils.isEmpty(userId)) {
            AppLogger.connectionLog().info("Server reconnected, sync " + userId);
            connectionManager.execute(new Runnable() {
                @Override
                public void run() {
                    // The family load runs only when ensureServer(true) returns 0; any other
                    // result skips it.
                    if (connectionManager.ensureServer(true) == 0) {
                        String familyId = FamilyManager2.getCurrentFamilyId();
                        // With no current family there is nothing to sync, so the load is skipped.
                        if (!TextUtils.isEmpty(familyId)) {
                            LoadManager.getInstance(ViHomeApplication.getAppContext())
                                    .load(LoadParam.getLoadServerParam(ViHomeApplication.getAppContext(), userId, familyId));
                        }
                    }
                }
            });
        }
    }
}
