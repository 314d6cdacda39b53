/*
 * Sends command 179 for one member of a family, passing the same name as both userName and
 * memberUserName. It reuses QueryFamilyUsers.toEvent, so the reply is parsed and saved locally
 * exactly like a full member list.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 查询家庭中某个用户的成员信息，结果以 QueryFamilyUsersEvent 返回
 */
public class QueryFamilyMember extends FamilyCommand {

    public QueryFamilyMember() {
        super(179);
    }

    public void query(String familyId, String userName) {
        send(payload("familyId", familyId, "userName", userName, "memberUserName", userName));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        return super.onResponse(QueryFamilyUsers.toEvent(event));
    }
}
