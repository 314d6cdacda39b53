/*
 * Standalone immutable notice not derived from BaseEvent; the unread count is fixed at
 * construction.
 */
package com.zenlavex.homemate.event;

/**
 * 意见反馈的未读回复数
 */
public class FeedBackEvent {
    private final int unreadCount;

    public FeedBackEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
