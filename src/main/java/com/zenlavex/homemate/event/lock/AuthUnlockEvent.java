/*
 * Carries an authorized-unlock result. The AuthUnlockData, the DoorUserData and the password name
 * are fixed at construction with no setters, while cmd, serial, uid and result go to the base
 * event.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 授权开锁的结果
 */
public class AuthUnlockEvent extends BaseEvent {

    private AuthUnlockData authUnlockData;
    private DoorUserData doorUserData;
    private String passwordName;

    /**
     * The argument order differs from the superclass call: the two data objects come first and
     * passwordName comes last, so callers must follow this order.
     */
    public AuthUnlockEvent(AuthUnlockData authUnlockData, DoorUserData doorUserData, int cmd, long serial, String uid, int result, String passwordName) {
        super(cmd, serial, uid, result);
        this.authUnlockData = authUnlockData;
        this.doorUserData = doorUserData;
        this.passwordName = passwordName;
    }

    public AuthUnlockData getAuthUnlockData() {
        return authUnlockData;
    }

    public DoorUserData getDoorUserData() {
        return doorUserData;
    }

    public String getPasswordName() {
        return passwordName;
    }
}
