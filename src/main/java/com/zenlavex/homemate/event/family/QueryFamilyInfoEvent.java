/*
 * Holds one queried Family on top of a base event; the family stays null until setFamily is
 * called, because the constructor only hands the event to the superclass.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 查询家庭信息的结果
 */
public class QueryFamilyInfoEvent extends BaseEvent {

    private Family family;

    public QueryFamilyInfoEvent(BaseEvent event) {
        super(event);
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}
