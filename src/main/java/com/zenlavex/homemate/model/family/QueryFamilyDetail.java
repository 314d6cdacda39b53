/*
 * Sends command 241 for a family's details. The reply is converted with FamilyInfoQuery.toEvent
 * before the base handler sees it, so callers get the event type that conversion produces.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 查询家庭详情，结果为 QueryFamilyInfoEvent
 */
public class QueryFamilyDetail extends FamilyCommand {

    public QueryFamilyDetail() {
        super(241);
    }

    public void query(String userName, String familyId) {
        send(payload("userName", userName, "familyId", familyId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        return super.onResponse(FamilyInfoQuery.toEvent(event));
    }
}
