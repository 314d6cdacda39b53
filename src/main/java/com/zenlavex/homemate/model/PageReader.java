/*
 * Issues paged table reads and routes each page back by its serial. read builds the request,
 * records the LoadTarget under that serial and starts the request asynchronously, and
 * onEventMainThread looks the serial up again so that only pages of tracked requests reach
 * onReadDataResult. Errors from the request layer arrive in onAsyncException and become a
 * synthetic ReadDataResult for the same target. cancel and cancelAll drop the targets, so pages
 * that arrive afterwards are ignored.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 分页读表（cmd 4）。页码为0时对方把所有页依次发回，同一流水号会收到多个应答，
 * 直到cancel为止每页都回调onReadDataResult；第一页之前超时回调结果264。
 */
public abstract class PageReader extends RequestCanceller {
    /** 读表超时 */
    public static final int TIMEOUT_QD = 264;
    /**
     * Serial-to-target map written by read and cancel and read by the event and error callbacks;
     * an entry stays until cancel or cancelAll, since more pages may still follow.
     */
    private final ConcurrentHashMap<Long, LoadTarget> targets = new ConcurrentHashMap<>();

    public PageReader(Context context) {
        mContext = context;
    }

    public ReadRequest read(LoadTarget loadTarget, int pageIndex, String dataType, long lastUpdateTime) {
        return read(loadTarget, pageIndex, dataType, lastUpdateTime, RequestConfig.getOnlyRemoteConfig());
    }

    public ReadRequest read(LoadTarget loadTarget, int pageIndex, String dataType, long lastUpdateTime, RequestConfig requestConfig) {
        // 加载的可能不是当前家庭，以加载参数里的家庭为准
        ReadRequest request = RequestFactory.createQueryDataRequest(mContext, loadTarget.uid,
                LoadManager.getLoadingFamilyId(loadTarget.uid),
                loadTarget.deviceId, loadTarget.tableName, pageIndex, dataType, lastUpdateTime, requestConfig);
        // The target is recorded before the request is started, so an answer that arrives quickly
        // still finds it.
        targets.put(request.getSerial(), loadTarget);
        doRequestAsync(mContext, this, request);
        return request;
    }

    public void cancel(long requestId) {
        targets.remove(requestId);
        stopRequest(requestId);
    }

    public void cancelAll() {
        targets.clear();
        stopProcessResult();
    }

    public final void onEventMainThread(QueryDataEvent event) {
        long serial = event.getSerial();
        LoadTarget loadTarget = targets.get(serial);
        ReadDataResult result = event.getReadDataResult();
        if (loadTarget == null || result == null) {
            return;
        }
        // 收到一页后不再算超时，其余的页由调用者检查丢页
        stopRequest(serial);
        onReadDataResult(loadTarget, result);
    }

    @Override
    protected void onAsyncException(String reqHead, long serial, int errorNo) {
        LoadTarget loadTarget = targets.get(serial);
        stopRequest(serial);
        if (loadTarget != null) {
            ReadDataResult result = new ReadDataResult();
            result.cmd = 4;
            result.serial = serial;
            result.uid = loadTarget.uid;
            result.tableName = loadTarget.tableName;
            // A timeout is reported as 264 so callers can tell a read timeout apart; any other
            // error number is passed on unchanged.
            result.result = errorNo == TIMEOUT ? TIMEOUT_QD : errorNo;
            onReadDataResult(loadTarget, result);
        }
    }

    /**
     * 读到一页，或读表失败（result不为0）
     */
    protected abstract void onReadDataResult(LoadTarget loadTarget, ReadDataResult readDataResult);
}
