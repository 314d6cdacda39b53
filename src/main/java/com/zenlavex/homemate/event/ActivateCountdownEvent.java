/*
 * Carries the reply to a countdown enable or disable request, adding the update time to the
 * BaseEvent status fields; the uid is not set.
 */
package com.zenlavex.homemate.event;

/**
 * 启用/停用倒计时的结果，updateTime 为秒
 */
public class ActivateCountdownEvent extends BaseEvent {

    private int updateTime;

    public ActivateCountdownEvent(int cmd, long serial, int result, int updateTime) {
        super(cmd, serial, result);
        this.updateTime = updateTime;
    }

    public int getUpdateTime() {
        return updateTime;
    }
}
