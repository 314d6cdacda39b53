/*
 * Holds a controller power query reply: cmd, serial, uid and result go to BaseEvent, and the
 * untyped datas list is kept exactly as passed.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * 控制器电量查询的结果
 */
public class ControllerQueryPowerEvent extends BaseEvent {

    private List datas;

    public ControllerQueryPowerEvent(int cmd, long serial, String uid, int result, List datas) {
        super(cmd, serial, uid, result);
        this.datas = datas;
    }

    public List getDatas() {
        return datas;
    }
}
