/*
 * Abstract command 173 request that creates a family by name. It shares AddFamily.toEvent, so on
 * success the new family is saved locally before onResult runs, and the returned event is that
 * same AddFamilyEvent.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.CommandRequest;

/**
 * 创建家庭；成功时的事件为 AddFamilyEvent，新家庭已存入本地
 */
public abstract class FamilyAddRequest extends CommandRequest {

    public FamilyAddRequest() {
        super(173);
    }

    public void addFamily(String userId, String familyName) {
        send(payload("userId", userId, "familyName", familyName));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        BaseEvent addFamilyEvent = AddFamily.toEvent(event);
        onResult(addFamilyEvent);
        return addFamilyEvent;
    }

    public abstract void onResult(BaseEvent event);
}
