/*
 * Result of deleting a family member, built from an existing BaseEvent plus a familyUserId string.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 删除家庭成员的结果
 */
public class DeleteFamilyUserEvent extends BaseEvent {

    private String familyUserId;

    public DeleteFamilyUserEvent(BaseEvent event, String familyUserId) {
        super(event);
        this.familyUserId = familyUserId;
    }

    public String getFamilyUserId() {
        return familyUserId;
    }
}
