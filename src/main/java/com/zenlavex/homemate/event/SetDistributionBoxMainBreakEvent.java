/*
 * Result of setting the distribution box main break, with uid, cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 配电箱总闸设置的结果
 */
public class SetDistributionBoxMainBreakEvent extends BaseEvent {

    public SetDistributionBoxMainBreakEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
