/*
 * Queries the server with command 92 for the binding status of a list of host uids and passes the
 * result to an optional listener. On success, bindStatusList is read with Gson into HubBindStatus
 * objects. On failure, the listener gets the event's result and a null list. A JSON build error
 * reports code 1 through callbackFail.
 */
package com.zenlavex.homemate.model.gateway.bindstatus;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.core.GsonManager;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 向服务器查询主机的绑定状态（cmd 92）
 */
public class HubBindStatusManager extends RequestCanceller {
    private HubBindStatusListener listener;

    public interface HubBindStatusListener {
        /**
         * @param hubBindStatuses 按查询的uid顺序，失败时为null
         */
        void onBindStatusResult(int result, List<HubBindStatus> hubBindStatuses);
    }

    public HubBindStatusManager(Context context) {
        cmd = 92;
        // Keeps the application context when available, as the other gateway helpers here do.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(HubBindStatusListener listener) {
        this.listener = listener;
    }

    public void query(List<String> uids) {
        try {
            JSONObject json = new JSONObject();
            // A null uid list is sent as an empty array instead of failing.
            json.put("uidList", new JSONArray(uids == null ? new ArrayList<String>() : uids));
            request(getCommand(json, RequestConfig.getOnlyRemoteConfig()));
        } catch (JSONException e) {
            AppLogger.gateway().exception(e);
            callbackFail(1);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        JSONObject json = event.getPayloadJson();
        JSONArray array = json == null ? null : json.optJSONArray("bindStatusList");
        // A missing list becomes an empty list, so only a failure gives the listener null.
        List<HubBindStatus> statuses = array == null ? new ArrayList<HubBindStatus>()
                : GsonManager.getInstance().getGson().<List<HubBindStatus>>fromJson(array.toString(),
                new TypeToken<List<HubBindStatus>>() {
                }.getType());
        // With no listener set, results are dropped after the base handler runs.
        if (listener != null) {
            listener.onBindStatusResult(0, statuses);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        if (listener != null) {
            listener.onBindStatusResult(event.getResult(), null);
        }
    }
}
