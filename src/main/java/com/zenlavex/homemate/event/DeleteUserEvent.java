/*
 * User deletion reply with no uid for BaseEvent; keeps the userId passed in for getUserId.
 */
package com.zenlavex.homemate.event;

/**
 * 删除用户的结果
 */
public class DeleteUserEvent extends BaseEvent {

    private String userId;

    public DeleteUserEvent(int cmd, long serial, int result, String userId) {
        super(cmd, serial, result);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
