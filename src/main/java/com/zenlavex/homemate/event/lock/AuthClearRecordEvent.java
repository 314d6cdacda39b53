/*
 * Result of clearing authorized-unlock records; it passes cmd, serial, uid and result straight to
 * the base event.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 清除授权开锁记录的结果
 */
public class AuthClearRecordEvent extends BaseEvent {

    public AuthClearRecordEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
