/*
 * Result of a status record query, built from an existing BaseEvent passed to the base constructor
 * plus a list of StatusRecord items.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.StatusRecord;
import java.util.List;

/**
 * 状态记录查询的结果
 */
public class StatusRecordEvent extends BaseEvent {

    private List<StatusRecord> statusRecords;

    public StatusRecordEvent(BaseEvent event, List<StatusRecord> statusRecords) {
        super(event);
        this.statusRecords = statusRecords;
    }

    public List<StatusRecord> getStatusRecords() {
        return statusRecords;
    }
}
