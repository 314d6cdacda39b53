/*
 * Result of leaving a family, built only from an existing BaseEvent.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 退出家庭的结果
 */
public class LeaveFamilyEvent extends BaseEvent {

    public LeaveFamilyEvent(BaseEvent event) {
        super(event);
    }
}
