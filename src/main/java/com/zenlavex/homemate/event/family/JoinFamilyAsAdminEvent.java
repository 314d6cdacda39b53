/*
 * Result of joining a family as admin, built only from an existing BaseEvent.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 以管理员身份加入家庭的结果
 */
public class JoinFamilyAsAdminEvent extends BaseEvent {

    public JoinFamilyAsAdminEvent(BaseEvent event) {
        super(event);
    }
}
