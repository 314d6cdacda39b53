/*
 * Result of inviting someone into a family, built from an existing BaseEvent and carrying the
 * userName and nickname strings given to the constructor.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 邀请加入家庭的结果
 */
public class InviteFamilyEvent extends BaseEvent {

    private String userName;
    private String nickname;

    public InviteFamilyEvent(BaseEvent event, String userName, String nickname) {
        super(event);
        this.userName = userName;
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }
}
