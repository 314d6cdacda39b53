/*
 * Sends command 179 for a family's member list. toEvent turns the reply into a
 * QueryFamilyUsersEvent and, as a side effect, saves the parsed members through FamilyUserDao
 * before the base handler sees the event. QueryFamilyMember shares both this command number and
 * this conversion.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.FamilyUserDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;

import org.json.JSONArray;

import java.util.List;

/**
 * 查询家庭的用户列表，结果存入本地后以 QueryFamilyUsersEvent 返回
 */
public class QueryFamilyUsers extends FamilyCommand {

    public QueryFamilyUsers() {
        super(179);
    }

    public void query(String userName, String familyId) {
        send(payload("userName", userName, "familyId", familyId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        return super.onResponse(toEvent(event));
    }

    /**
     * Static and package-private so QueryFamilyMember can call it. An event that is already a
     * QueryFamilyUsersEvent passes through unchanged, so nothing is saved for it.
     */
    static QueryFamilyUsersEvent toEvent(BaseEvent event) {
        if (event instanceof QueryFamilyUsersEvent) {
            return (QueryFamilyUsersEvent) event;
        }
        QueryFamilyUsersEvent usersEvent = new QueryFamilyUsersEvent(event);
        // fuList is read before the success check. A failed result or a missing list returns the
        // event with no members set.
        JSONArray fuList = data(event).optJSONArray("fuList");
        if (event.isSuccess() && fuList != null) {
            try {
                List<FamilyMember> members = EventDataParser.parseFamilyMembers(fuList);
                if (members != null) {
                    // Members are saved before they are set on the event, so an exception from the
                    // save also skips setFamilyUsersList and is only logged.
                    FamilyUserDao.getInstance().save(members);
                    usersEvent.setFamilyUsersList(members);
                }
            } catch (Exception e) {
                AppLogger.familyLog().error(e);
            }
        }
        return usersEvent;
    }
}
