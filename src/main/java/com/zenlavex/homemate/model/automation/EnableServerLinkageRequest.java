/*
 * Sends command 186 to switch a server linkage service on or off for one linkage, and passes each
 * reply to onLinkageResult. Each request's serial is mapped to its linkageId and uid when it is
 * sent. Success and failure replies both go through handleResult, which removes those entries,
 * copies the uid into the result and calls the hook. stopProcessResult empties both maps, so
 * replies still pending after it are only logged.
 */
package com.zenlavex.homemate.model.automation;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.base.RequestConfig;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启用或禁用联动服务
 */
public class EnableServerLinkageRequest extends RequestCanceller {
    private static final String ENABLE_SERVICE_KEY = "enableServerLinkageService";
    /**
     * Keyed by request serial; an entry lasts from sending until its reply is handled or
     * stopProcessResult clears it.
     */
    private ConcurrentHashMap<Long, String> serialToLinkageId = new ConcurrentHashMap<>(3);
    private ConcurrentHashMap<Long, String> serialToUid = new ConcurrentHashMap<>(3);

    public EnableServerLinkageRequest() {
        cmd = 186;
    }

    /**
     * @param outputType       输出类型
     * @param enableService    是否启用联动服务
     */
    public void setEnableServerLinkage(String uid, String linkageId, int outputType, int enableService,
                                       RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("linkageId", linkageId);
            jsonObject.put("outputType", outputType);
            jsonObject.put(ENABLE_SERVICE_KEY, enableService);
            ReadRequest command = getCommand(jsonObject, requestConfig);
            // The entries are stored before request() is called, so the serial is already known
            // when a reply is matched.
            serialToLinkageId.put(command.getSerial(), linkageId);
            serialToUid.put(command.getSerial(), uid);
            request(command);
        } catch (JSONException e) {
            AppLogger.getInstance().warn(e);
        }
    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        handleResult(baseEvent);
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        handleResult(baseEvent);
    }

    private void handleResult(BaseEvent baseEvent) {
        long serial = baseEvent.getSerial();
        // A serial not in the map is only logged and gets no callback. This covers a reply already
        // handled or one cleared by stopProcessResult.
        if (serialToLinkageId.containsKey(serial)) {
            String linkageId = serialToLinkageId.remove(serial);
            BaseResult baseResult = BaseEvent.getBaseResult(baseEvent);
            String uid = serialToUid.remove(serial);
            // An empty stored uid leaves the uid already in the result untouched.
            if (!TextUtils.isEmpty(uid)) {
                baseResult.uid = uid;
            }
            onLinkageResult(baseResult, linkageId);
        } else {
            AppLogger.getInstance().warn("Could not found linkageId from " + serialToLinkageId + ",baseEvent:" + baseEvent);
        }
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
        serialToLinkageId.clear();
        serialToUid.clear();
    }

    /**
     * Empty hook to override. It is called for success and failure alike, with the linkageId the
     * request was sent for.
     */
    public void onLinkageResult(BaseResult baseResult, String linkageId) {

    }
}
