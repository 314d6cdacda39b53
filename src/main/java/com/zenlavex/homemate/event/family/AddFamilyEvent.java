/*
 * Result of creating a family, built from an existing BaseEvent plus the Family object the
 * constructor receives.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 创建家庭的结果
 */
public class AddFamilyEvent extends BaseEvent {

    private Family family;

    public AddFamilyEvent(BaseEvent event, Family family) {
        super(event);
        this.family = family;
    }

    public Family getFamily() {
        return family;
    }
}
