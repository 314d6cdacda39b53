/*
 * Result of answering a family join request, built only from an existing BaseEvent.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 加入家庭应答的结果
 */
public class JoinFamilyResponseEvent extends BaseEvent {

    public JoinFamilyResponseEvent(BaseEvent event) {
        super(event);
    }
}
