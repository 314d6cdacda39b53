/*
 * Security call count reply with no uid for BaseEvent. The SecLeftCallCount object passed in is
 * stored and returned unchanged by getSecLeftCallCount.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SecLeftCallCount;

/**
 * 安防电话剩余次数的查询结果
 */
public class GetSecurityCallCountEvent extends BaseEvent {

    private SecLeftCallCount secLeftCallCount;

    public GetSecurityCallCountEvent(int cmd, long serial, int result, SecLeftCallCount secLeftCallCount) {
        super(cmd, serial, result);
        this.secLeftCallCount = secLeftCallCount;
    }

    public SecLeftCallCount getSecLeftCallCount() {
        return secLeftCallCount;
    }
}
