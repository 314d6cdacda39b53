/*
 * Abstract command 241 request that looks up a family by id and passes a QueryFamilyInfoEvent to
 * onResult. toEvent wraps the raw reply and, on success, maps the reply's family object onto
 * Family with Gson.
 */
package com.zenlavex.homemate.model.family;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.CommandRequest;

import org.json.JSONObject;

/**
 * 按家庭id查询家庭信息（扫码加入家庭），结果为 QueryFamilyInfoEvent
 */
public abstract class FamilyInfoQuery extends CommandRequest {

    public FamilyInfoQuery() {
        super(241);
    }

    public void query(String familyId) {
        send(payload("familyId", familyId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        QueryFamilyInfoEvent infoEvent = toEvent(event);
        onResult(infoEvent);
        return infoEvent;
    }

    public abstract void onResult(BaseEvent event);

    static QueryFamilyInfoEvent toEvent(BaseEvent event) {
        // An event of this type is returned untouched, so a family it already holds is not parsed
        // again.
        if (event instanceof QueryFamilyInfoEvent) {
            return (QueryFamilyInfoEvent) event;
        }
        QueryFamilyInfoEvent infoEvent = new QueryFamilyInfoEvent(event);
        JSONObject family = data(event).optJSONObject("family");
        if (event.isSuccess() && family != null) {
            try {
                // A malformed family object is logged, and the event is returned without a family
                // instead of throwing to onResult's caller.
                infoEvent.setFamily(new Gson().fromJson(family.toString(), Family.class));
            } catch (RuntimeException e) {
                AppLogger.familyLog().error(e);
            }
        }
        return infoEvent;
    }
}
