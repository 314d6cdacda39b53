/*
 * Result of applying to join a family, built from an existing BaseEvent.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 申请加入家庭的结果
 */
public class JoinFamilyEvent extends BaseEvent {

    public JoinFamilyEvent(BaseEvent event) {
        super(event);
    }
}
