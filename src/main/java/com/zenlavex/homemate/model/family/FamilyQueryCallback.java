/*
 * Splits the parsed family-list reply into onQueryResult on success and onQueryFailure otherwise.
 * onEventResult is final, so subclasses can react only through these two hooks.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 查询家庭列表，成功与失败分开回调；成功时的事件为 QueryFamilyEvent
 */
public abstract class FamilyQueryCallback extends QueryFamily {

    @Override
    public final void onEventResult(BaseEvent baseEvent) {
        if (baseEvent.isSuccess()) {
            onQueryResult(baseEvent);
        } else {
            onQueryFailure(baseEvent);
        }
    }

    /**
     * Receives the QueryFamilyEvent built by QueryFamily.toEvent.
     */
    public abstract void onQueryResult(BaseEvent baseEvent);

    public abstract void onQueryFailure(BaseEvent baseEvent);
}
