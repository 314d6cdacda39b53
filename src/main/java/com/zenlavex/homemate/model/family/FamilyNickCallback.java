/*
 * Sends command 207 with a member's family user id and new nickname. It turns whatever event
 * answers the command into a ModifyFamilyMemberEvent, then passes it to the base handler and then
 * to the onResult hook. request is a plain alias of modify.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;

/**
 * 修改成员在家庭中的昵称，结果为 ModifyFamilyMemberEvent
 */
public class FamilyNickCallback extends FamilyCommand {

    public FamilyNickCallback() {
        super(207);
    }

    public void modify(String familyUserId, String nickname) {
        send(payload("familyUserId", familyUserId, "nicknameInFamily", nickname));
    }

    public void request(String familyUserId, String nickname) {
        modify(familyUserId, nickname);
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        BaseEvent memberEvent = event;
        // An event already of the target type passes through unchanged. Otherwise a family is
        // parsed only when the call succeeded and the data has a familyId, so a failed reply, or
        // one without that key, gets a wrapper with a null family.
        if (!(event instanceof ModifyFamilyMemberEvent)) {
            Family family = null;
            if (event.isSuccess() && data(event).has("familyId")) {
                try {
                    family = EventDataParser.parseFamily(data(event));
                } catch (Exception e) {
                    // A parse error is logged and leaves family null instead of failing the
                    // response.
                    AppLogger.familyLog().error(e);
                }
            }
            memberEvent = new ModifyFamilyMemberEvent(event, family);
        }
        // The base handler sees the wrapped event before onResult, so subclasses receive the same
        // object this method returns.
        super.onResponse(memberEvent);
        onResult(memberEvent);
        return memberEvent;
    }

    /**
     * Empty hook for subclasses, called after the base handler on every response.
     */
    public void onResult(BaseEvent event) {
    }
}
