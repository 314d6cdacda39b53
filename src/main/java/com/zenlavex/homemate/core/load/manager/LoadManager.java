/*
 * Starts loads and passes their outcome to three kinds of listeners. load adjusts the param
 * (counts the causing serial, loads from update time 0 after repeated family failures, fills in
 * the user id), records it as running under the target's uid, tells family listeners on the main
 * thread when a full family load starts, and hands the param to MultiLoad. The MultiLoad finish
 * callback, added once per process, looks up the running param by uid to rebuild the target,
 * updates the failure count and the saved update time for server loads, then notifies load
 * listeners and then either family or hub listeners. The listener sets and the running map are
 * static, so every instance shares them.
 */
package com.zenlavex.homemate.core.load.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loader.GatewayStatusListener;
import com.zenlavex.homemate.core.load.loadhub.MultiLoad;
import com.zenlavex.homemate.core.load.loadhub.MultiLoadListener;
import com.zenlavex.homemate.core.load.table.TableUpdateTimeStore;
import com.zenlavex.homemate.data.LoadTimeStore;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 加载入口：把LoadParam交给MultiLoad，结束后保存家庭的更新时间并通知各类监听者。
 * 监听者和进行中的加载是全局共享的，各实例只是入口。
 */
public class LoadManager {

    /** 某个加载对象加载结束 */
    public interface LoadListener {
        /**
         * success is true exactly when result is 0, and result is passed as given.
         */
        void onLoadFinish(LoadTarget loadTarget, boolean success, int result);
    }

    private static LoadManager instance;
    private static final CopyOnWriteArraySet<com.zenlavex.homemate.core.load.manager.LoadListener> familyListeners = new CopyOnWriteArraySet<>();
    private static final CopyOnWriteArraySet<LoadListener> loadListeners = new CopyOnWriteArraySet<>();
    private static final CopyOnWriteArraySet<GatewayStatusListener> gatewayListeners = new CopyOnWriteArraySet<>();
    /**
     * One running param per uid, with the server under the empty uid; a second load for the same
     * uid before the first finishes replaces the earlier param.
     */
    private static final ConcurrentHashMap<String, LoadParam> runningParams = new ConcurrentHashMap<>();
    /**
     * Runs family start callbacks on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the MultiLoad listener has been added; guarded by the LoadManager class lock.
     */
    private static volatile boolean listening;
    private final Context context;

    public LoadManager(Context context) {
        // Keeps the application context when there is one, rather than the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LoadManager getInstance(Context context) {
        // A new instance is made when the application context changes; listeners carry over
        // because they are static.
        if (instance == null || instance.context != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
            instance = new LoadManager(context);
        }
        return instance;
    }

    public void addListener(com.zenlavex.homemate.core.load.manager.LoadListener listener) {
        if (listener != null) {
            familyListeners.add(listener);
        }
    }

    public void removeListener(com.zenlavex.homemate.core.load.manager.LoadListener listener) {
        familyListeners.remove(listener);
    }

    public void addListener(GatewayStatusListener listener) {
        if (listener != null) {
            gatewayListeners.add(listener);
        }
    }

    public void addLoadListener(LoadListener listener) {
        if (listener != null) {
            loadListeners.add(listener);
        }
    }

    /**
     * 正在加载的uid所属的家庭（加载参数里的家庭，可以不是当前家庭），没有在加载时为当前家庭
     */
    public static String getLoadingFamilyId(String uid) {
        // A null uid looks up the server entry.
        LoadParam param = runningParams.get(uid == null ? "" : uid);
        return param != null && param.loadTarget.familyId != null ? param.loadTarget.familyId
                : FamilyManager2.getCurrentFamilyId();
    }

    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    public void load(final LoadParam param) {
        if (param == null || param.loadTarget == null) {
            AppLogger.common().error("load()-param is null." + param);
            return;
        }
        final LoadTarget target = param.loadTarget;
        LoadCounter counter = LoadCounter.getInstance();
        // The counter ignores serial 0.
        counter.count(param.serial);
        // 同一家庭连续失败多次后从头加载
        if (target.loadType == LoadTarget.TYPE_SERVER && counter.isFamilyOverMaxCount(target.familyId)) {
            // Loading from 0 asks for all data; for example, after the third failed server load of
            // a family in a row, the next load starts from scratch.
            param.lastUpdateTime = 0;
        }
        if (TextUtils.isEmpty(param.userId)) {
            param.userId = SessionUtil.getUserId(context);
        }
        AppLogger.common().info("load()-" + param);
        MultiLoad multiLoad = MultiLoad.getInstance(context);
        synchronized (LoadManager.class) {
            // The MultiLoad listener is added only once across all instances, and it stays bound
            // to the instance that added it, whose context it uses.
            if (!listening) {
                listening = true;
                multiLoad.addListener(new MultiLoadListener() {
                    @Override
                    public void onLoadFinish(String uid, int result, List<String> tableNames) {
                        onMultiLoadFinish(uid, result, tableNames);
                    }
                });
            }
        }
        // Stored before the load starts, so the finish callback can find it by uid.
        runningParams.put(target.uid, param);
        // Only a full family load from the server announces a start; single-table and hub loads do
        // not.
        if (target.loadType == LoadTarget.TYPE_SERVER && TextUtils.isEmpty(target.tableName)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (com.zenlavex.homemate.core.load.manager.LoadListener listener : familyListeners) {
                        listener.onFamilyLoadStart();
                    }
                }
            });
        }
        // The start notice was only posted, so it may reach listeners after loading has begun.
        multiLoad.startLoadWithParam(param);
    }

    private void onMultiLoadFinish(String uid, final int result, final List<String> tableNames) {
        String key = uid == null ? "" : uid;
        // Removal marks the uid as idle; when no param is found, a target is rebuilt from the uid
        // alone with a null family.
        LoadParam param = runningParams.remove(key);
        final LoadTarget target = param != null ? param.loadTarget : LoadTarget.getHubSingleTableTarget(null, key, null);
        final String userId = param != null ? param.userId : SessionUtil.getUserId(context);
        if (target.loadType == LoadTarget.TYPE_SERVER) {
            // Every server load, full or single-table, updates the count of consecutive failures.
            LoadCounter.getInstance().countFamilyResult(target.familyId, result);
            // MultiLoad把服务器数据的更新时间存在用户id下，整个家庭加载成功后再记到家庭的键下
            if (result == 0 && TextUtils.isEmpty(target.tableName)) {
                // The family key written here is the one getLoadServerParam reads for the next
                // load.
                TableUpdateTimeStore.saveUpdateTime(context, target.getUpdateTimeKey(), LoadTimeStore.getUpdateTime(context, userId));
            }
        }
        AppLogger.common().info("Load finish." + target + ",result:" + result + ",tables:" + tableNames);
        for (LoadListener listener : loadListeners) {
            // success is derived from result == 0.
            listener.onLoadFinish(target, result == 0, result);
        }
        if (target.loadType == LoadTarget.TYPE_SERVER) {
            // Family listeners get the family only on success with a known family id; otherwise
            // they get an empty list.
            List<String> familyIds = result == 0 && target.familyId != null
                    ? Collections.singletonList(target.familyId) : new ArrayList<String>();
            for (com.zenlavex.homemate.core.load.manager.LoadListener listener : familyListeners) {
                listener.onLoadFinished(userId, familyIds, target.loadType);
            }
        } else {
            for (GatewayStatusListener listener : gatewayListeners) {
                // Hub listeners get an empty list in place of null table names.
                listener.onGatewayStatusChanged(target.uid, tableNames == null ? new ArrayList<String>() : tableNames, result);
            }
        }
    }
}
