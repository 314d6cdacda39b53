/*
 * Plain immutable notice not tied to BaseEvent; changeType is stored unchecked, so codes outside
 * the documented ones pass through.
 */
package com.zenlavex.homemate.event;

/**
 * 通知首页重建房间页面。changeType：1 房间变化，2 家庭变化，3 消息变化，4 当前家庭的房间需重新确定。
 */
public class HomeViewRefreshEvent {
    private final int changeType;

    public HomeViewRefreshEvent(int changeType) {
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }

    @Override
    public String toString() {
        return "HomeViewRefreshEvent{changeType=" + changeType + "}";
    }
}
