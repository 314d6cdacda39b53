/*
 * Sends query-statistics requests, possibly for several uids at once, and reports each result per
 * uid to onTableStatistics. The uids map ties each serial to its target. cmd stays 0, so the base
 * dispatcher ignores these replies and onEventMainThread handles QueryStatisticsEvent directly.
 * Timeouts and send failures come through onAsyncException.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 查询一个设备（或服务器，uid为""）各表自某更新时间之后需要读取的数据量（cmd 3），
 * 结果回调onTableStatistics；超时回调结果263。
 */
public abstract class TableLoader extends RequestCanceller {
    /** 查询数据量超时 */
    public static final int TIMEOUT_QS = 263;
    private final ConcurrentHashMap<Long, String> uids = new ConcurrentHashMap<>();

    public TableLoader(Context context) {
        mContext = context;
    }

    public void load(String uid, long lastUpdateTime) {
        load(uid, lastUpdateTime, RequestConfig.getOnlyRemoteConfig());
    }

    public void load(String uid, long lastUpdateTime, RequestConfig requestConfig) {
        // A null uid is sent and reported as "".
        String target = uid == null ? "" : uid;
        ReadRequest request = RequestFactory.createQueryStatisticsRequest(mContext, target,
                LoadManager.getLoadingFamilyId(target), lastUpdateTime, requestConfig);
        uids.put(request.getSerial(), target);
        doRequestAsync(mContext, this, request);
    }

    public void cancelAll() {
        // Clearing uids first means a reply or failure still in flight finds no uid and is not
        // reported.
        uids.clear();
        stopProcessResult();
    }

    public final void onEventMainThread(QueryStatisticsEvent event) {
        long serial = event.getSerial();
        // Removing the uid before the checks means each serial is reported at most once, whether
        // by a reply or by a failure.
        String uid = uids.remove(serial);
        if (uid == null || !needProcess(serial)) {
            return;
        }
        stopRequest(serial);
        ConcurrentHashMap<String, TableLoadStatistics> statistics = event.getStatistics();
        // A reply without statistics is reported with an empty map, never with null.
        onTableStatistics(uid, null, statistics == null ? new ConcurrentHashMap<String, TableLoadStatistics>() : statistics,
                event.getResult());
    }

    @Override
    protected void onAsyncException(String reqHead, long serial, int errorNo) {
        String uid = uids.remove(serial);
        stopRequest(serial);
        if (uid != null) {
            // The base timeout code 322 is reported as 263; any other send failure code passes
            // through unchanged.
            onTableStatistics(uid, null, new ConcurrentHashMap<String, TableLoadStatistics>(),
                    errorNo == TIMEOUT ? TIMEOUT_QS : errorNo);
        }
    }

    /**
     * @param tableName          只查询一张表时的表名，否则为null
     * @param tableStatisticsMap 需要读取的表，键为表名
     */
    protected abstract void onTableStatistics(String uid, String tableName,
                                              ConcurrentHashMap<String, TableLoadStatistics> tableStatisticsMap, int result);
}
