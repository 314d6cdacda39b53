/*
 * Sends command 204 with a uid, linkageId and output type, always with the remote-only request
 * config. Each reply is passed to onLinkageResult with the linkageId it was sent for. A
 * serial-to-linkageId map ties replies to requests, success and failure share handleResult, and
 * stopProcessResult empties the map.
 */
package com.zenlavex.homemate.model.automation;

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
 * 发送联动输出请求。
 */
public class LinkageOutputRequest extends RequestCanceller {
    private ConcurrentHashMap<Long, String> serialToLinkageId = new ConcurrentHashMap<>(3);

    public LinkageOutputRequest() {
        cmd = 204;
    }

    public void sendLinkageOutput(String uid, String linkageId, int outputType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("linkageId", linkageId);
            jsonObject.put("outputType", outputType);
            // The serial is read from the built command and mapped before request() sends it.
            ReadRequest command = getCommand(jsonObject, RequestConfig.getOnlyRemoteConfig());
            serialToLinkageId.put(command.getSerial(), linkageId);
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
        // Unknown serials, such as those cleared by stopProcessResult, are only logged and produce
        // no callback.
        if (serialToLinkageId.containsKey(serial)) {
            String linkageId = serialToLinkageId.remove(baseEvent.getSerial());
            onLinkageResult(BaseEvent.getBaseResult(baseEvent), linkageId);
        } else {
            AppLogger.getInstance().warn("Could not found linkageId from " + serialToLinkageId + ",baseEvent:" + baseEvent);
        }
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
        serialToLinkageId.clear();
    }

    /**
     * Empty hook for callers to override; it runs on both the success and the failure path.
     */
    public void onLinkageResult(BaseResult baseResult, String linkageId) {

    }
}
