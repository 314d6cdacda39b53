/*
 * Package-private base for family commands whose replies need no parsing: onResponse hands the
 * event unchanged to the empty onEventResult hook and returns it.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.CommandRequest;

/**
 * 家庭接口的命令：应答原样交给 onEventResult 和 eventDataListener
 */
abstract class FamilyCommand extends CommandRequest {

    FamilyCommand(int cmd) {
        super(cmd);
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        onEventResult(event);
        return event;
    }

    public void onEventResult(BaseEvent baseEvent) {
    }
}
