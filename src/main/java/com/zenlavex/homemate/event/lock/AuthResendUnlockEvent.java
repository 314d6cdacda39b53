/*
 * Result of resending an authorized unlock; it passes cmd, serial, uid and result straight to the
 * base event.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 重发授权开锁的结果
 */
public class AuthResendUnlockEvent extends BaseEvent {

    public AuthResendUnlockEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
