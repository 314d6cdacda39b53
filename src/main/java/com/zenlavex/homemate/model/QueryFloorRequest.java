/*
 * Sends command 300 to fetch floors, stores every floor it can parse from the reply's floorList,
 * and reports how many were stored together with the familyId in the reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.FloorManager;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询楼层（floorId 为空时查询家庭全部楼层），结果存入本地
 */
public abstract class QueryFloorRequest extends CommandRequest {

    public QueryFloorRequest(Context context) {
        super(300);
    }

    public void query(String userId, String floorId) {
        send(payload("userId", userId, "floorId", floorId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        JSONObject data = data(event);
        int total = 0;
        JSONArray floorList = data.optJSONArray("floorList");
        // On a failed reply or with no floorList nothing is stored, but onQueryResult is still
        // called, with total 0.
        if (event.isSuccess() && floorList != null) {
            // Each entry is parsed in its own try, so a bad entry is logged and skipped while the
            // rest are still stored; with three entries of which one throws, total ends at 2.
            for (int i = 0; i < floorList.length(); i++) {
                try {
                    Floor floor = EventDataParser.parseFloor(floorList.getJSONObject(i));
                    if (floor != null) {
                        FloorManager.getInstance().insertFloor(floor.getFloorId(), floor);
                        total++;
                    }
                } catch (Exception e) {
                    AppLogger.roomLog().error(e);
                }
            }
        }
        AppLogger.roomLog().debug("query floor result:" + event + ",total:" + total);
        onQueryResult(event.getSerial(), total, data.optString("familyId"));
        return event;
    }

    /**
     * @param taskResult         请求的序列号
     * @param total              返回的楼层数
     * @param currentFloorFamily 楼层所属家庭
     */
    public abstract void onQueryResult(long taskResult, int total, String currentFloorFamily);
}
