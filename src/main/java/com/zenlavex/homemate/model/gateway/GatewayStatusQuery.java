/*
 * Asks the server with command 90 which hosts are online, either for a whole family (query) or for
 * a list of uids (queryUids). The answer reaches onQueryResult as a map from uid to status.
 * Success parses statusList from the payload, while failure reports the event's result with an
 * empty map. A JSON build error reports code 1 through callbackFail.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 向服务器查询家庭里各主机是否在线（cmd 90），结果为uid到在线状态（1在线，0离线）
 */
public abstract class GatewayStatusQuery extends RequestCanceller {

    public GatewayStatusQuery() {
        // cmd is set in the constructor, before either query method builds a command.
        cmd = 90;
    }

    public void query(String familyId) {
        try {
            JSONObject json = new JSONObject();
            json.put("familyId", familyId);
            request(getCommand(json, RequestConfig.getOnlyRemoteConfig()));
        } catch (JSONException e) {
            AppLogger.gateway().exception(e);
            // 1 is the code this class reports when the request body cannot be built.
            callbackFail(1);
        }
    }

    /**
     * 查询指定uid（主机或wifi设备）是否连上了服务器
     */
    public void queryUids(List<String> uids) {
        try {
            JSONObject json = new JSONObject();
            json.put("uidList", new JSONArray(uids));
            request(getCommand(json, RequestConfig.getOnlyRemoteConfig()));
        } catch (JSONException e) {
            AppLogger.gateway().exception(e);
            callbackFail(1);
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // A row without a uid is stored under the empty string, a missing online value becomes 0,
        // and a repeated uid keeps its last row. For example, [{"uid":"a","online":1},{"uid":"b"}]
        // gives {a=1, b=0}.
        Map<String, Integer> statusMap = new HashMap<>();
        JSONObject json = event.getPayloadJson();
        JSONArray array = json == null ? null : json.optJSONArray("statusList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    statusMap.put(item.optString("uid"), item.optInt("online"));
                }
            }
        }
        // Success always reports result 0, even when there was no statusList and the map is empty.
        onQueryResult(0, statusMap);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Failures get a new empty map, never null.
        onQueryResult(event.getResult(), new HashMap<String, Integer>());
    }

    protected abstract void onQueryResult(int result, Map<String, Integer> statusMap);
}
