/*
 * Command 175 deletes a family. delete() keeps familyId so that, on success, the reply handler can
 * clear that family's local data through FamilyManager2.onFamilyDeleted.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyEvent;

/**
 * 删除家庭，成功后清除本地的家庭数据
 */
public class DeleteFamily extends FamilyCommand {
    private String familyId;

    public DeleteFamily() {
        super(175);
    }

    public void delete(String familyId) {
        this.familyId = familyId;
        send(payload("familyId", familyId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        // Wrapping first means onEventResult and the returned value always get a
        // DeleteFamilyEvent.
        BaseEvent deleteEvent = event instanceof DeleteFamilyEvent ? event : new DeleteFamilyEvent(event);
        if (deleteEvent.isSuccess()) {
            FamilyManager2.onFamilyDeleted(mContext, familyId);
        }
        return super.onResponse(deleteEvent);
    }
}
