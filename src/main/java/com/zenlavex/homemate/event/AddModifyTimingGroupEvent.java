/*
 * Reply to adding or modifying a timing group, carrying the group and its timing list; the uid
 * passed to BaseEvent is null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import java.util.List;

/**
 * 添加/修改定时组的结果
 */
public class AddModifyTimingGroupEvent extends BaseEvent {

    private TimingGroup timingGroup;
    private List<Timing> timingList;

    public AddModifyTimingGroupEvent(int cmd, long serial, int result, TimingGroup timingGroup, List<Timing> timingList) {
        super(cmd, serial, result);
        this.timingGroup = timingGroup;
        this.timingList = timingList;
    }

    public TimingGroup getTimingGroup() {
        return timingGroup;
    }

    public List<Timing> getTimingList() {
        return timingList;
    }
}
