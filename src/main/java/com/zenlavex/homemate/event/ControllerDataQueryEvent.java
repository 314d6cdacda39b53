/*
 * Copies the status fields and payload JSON of an already parsed event and adds the raw data list.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * 控制器数据查询的结果
 */
public class ControllerDataQueryEvent extends BaseEvent {

    private List datas;

    public ControllerDataQueryEvent(BaseEvent event, List datas) {
        super(event);
        this.datas = datas;
    }

    public List getDatas() {
        return datas;
    }
}
