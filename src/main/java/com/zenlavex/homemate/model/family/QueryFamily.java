/*
 * Sends command 201 for a user's families of a given type and converts the reply into a
 * QueryFamilyEvent for the onEventResult hook. The static toEvent holds the conversion. On success
 * it copies userId, type and total from the data, parses familyList, and sets the reply's userId
 * on each family. onEventResult does nothing here; FamilyQueryCallback overrides it to split
 * success from failure.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.CommandRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 查询用户的家庭列表（type 0 已加入的家庭，1 已删除且可恢复的家庭）
 */
public class QueryFamily extends CommandRequest {

    public QueryFamily() {
        super(201);
    }

    public void query(String userId, int type) {
        send(payload("userId", userId, "type", type));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        QueryFamilyEvent queryFamilyEvent = toEvent(event);
        onEventResult(queryFamilyEvent);
        return queryFamilyEvent;
    }

    /**
     * 应答，已解析为 QueryFamilyEvent
     */
    public void onEventResult(BaseEvent baseEvent) {
    }

    /**
     * Package-private so it can be shared within the package. An event that is already a
     * QueryFamilyEvent is returned as is.
     */
    static QueryFamilyEvent toEvent(BaseEvent event) {
        if (event instanceof QueryFamilyEvent) {
            return (QueryFamilyEvent) event;
        }
        QueryFamilyEvent queryFamilyEvent = new QueryFamilyEvent(event);
        // data is read before the success check. On failure the event is returned without userId,
        // type, total or a family list set.
        JSONObject data = data(event);
        if (event.isSuccess()) {
            // optString gives an empty string for a missing userId, which the isEmpty check below
            // relies on. optInt gives 0 for a missing type or total.
            String userId = data.optString("userId");
            queryFamilyEvent.setUserId(userId);
            queryFamilyEvent.setType(data.optInt("type"));
            queryFamilyEvent.setTotal(data.optInt("total"));
            JSONArray familyList = data.optJSONArray("familyList");
            if (familyList != null) {
                try {
                    List<Family> families = EventDataParser.parseFamilies(familyList);
                    // Families get a user id only when the reply named one, so an empty userId
                    // leaves each family's own value untouched.
                    if (families != null && !userId.isEmpty()) {
                        for (Family family : families) {
                            if (family != null) {
                                family.setUserid(userId);
                            }
                        }
                    }
                    // The list is set even if parseFamilies returned null. If parsing threw, the
                    // error is logged and setFamilyList is skipped.
                    queryFamilyEvent.setFamilyList(families);
                } catch (Exception e) {
                    AppLogger.familyLog().error(e);
                }
            }
        }
        return queryFamilyEvent;
    }
}
