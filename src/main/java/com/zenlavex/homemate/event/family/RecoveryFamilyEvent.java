/*
 * Marks a family recovery result and adds nothing beyond the base event passed to the superclass.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 恢复家庭的结果
 */
public class RecoveryFamilyEvent extends BaseEvent {

    public RecoveryFamilyEvent(BaseEvent event) {
        super(event);
    }
}
