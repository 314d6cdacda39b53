/*
 * Command 173 request that links a user name to an existing family. Replies go through toEvent,
 * which builds an AddFamilyEvent and stores a returned family locally; FamilyAddRequest reuses it.
 * onEventResult is an empty hook for subclasses.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.CommandRequest;

/**
 * 把已有家庭关联到用户（新增家庭）
 */
public class AddFamily extends CommandRequest {

    public AddFamily() {
        super(173);
    }

    public void add(String userName, String familyId) {
        send(payload("userName", userName, "familyId", familyId));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        AddFamilyEvent addFamilyEvent = toEvent(event);
        onEventResult(addFamilyEvent);
        return addFamilyEvent;
    }

    public void onEventResult(BaseEvent baseEvent) {
    }

    /**
     * 解析出新家庭，成功时以当前用户保存到本地家庭表
     */
    static AddFamilyEvent toEvent(BaseEvent event) {
        // An event that is already an AddFamilyEvent is used as is. Otherwise the family is parsed
        // only on success, and a parse error is logged and leaves family null, so the event stays
        // successful but nothing is saved.
        AddFamilyEvent addFamilyEvent;
        if (event instanceof AddFamilyEvent) {
            addFamilyEvent = (AddFamilyEvent) event;
        } else {
            Family family = null;
            if (event.isSuccess()) {
                try {
                    family = EventDataParser.parseFamily(data(event));
                } catch (Exception e) {
                    AppLogger.familyLog().error(e);
                }
            }
            addFamilyEvent = new AddFamilyEvent(event, family);
        }
        Family family = addFamilyEvent.getFamily();
        if (addFamilyEvent.isSuccess() && family != null) {
            // The family is tied to the current user before saving, and a "family" ViewEvent is
            // posted only after the save.
            family.setUserid(FamilyManager.getCurrentUserId());
            FamilyManager.getInstance().saveFamily(family);
            ViewEvent.postViewEvent("family");
        }
        return addFamilyEvent;
    }
}
