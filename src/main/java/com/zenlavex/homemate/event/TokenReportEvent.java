/*
 * Push token report result holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 上报推送 token 的结果
 */
public class TokenReportEvent extends BaseEvent {

    public TokenReportEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
