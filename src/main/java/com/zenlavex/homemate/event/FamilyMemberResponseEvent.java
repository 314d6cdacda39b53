/*
 * Carries the reply to a family member invitation as cmd, serial and result only.
 */
package com.zenlavex.homemate.event;

/**
 * 家庭成员邀请应答的结果
 */
public class FamilyMemberResponseEvent extends BaseEvent {

    public FamilyMemberResponseEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
