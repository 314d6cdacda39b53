/*
 * Family deletion result built only from an existing BaseEvent.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 删除家庭的结果
 */
public class DeleteFamilyEvent extends BaseEvent {

    public DeleteFamilyEvent(BaseEvent event) {
        super(event);
    }
}
