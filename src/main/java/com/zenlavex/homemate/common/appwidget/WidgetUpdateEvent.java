/*
 * Immutable EventBus message carrying an action type and, for clicks, the item position; the
 * one-argument constructor sets position to -1 for events that refer to no item.
 */
package com.zenlavex.homemate.common.appwidget;

/**
 * 通知小部件服务刷新或处理点击。
 * type：0/7 重新加载数据，1 情景点击，2 设备点击，3/4 安防点击
 */
public class WidgetUpdateEvent {
    private final int position;
    private final int type;

    public WidgetUpdateEvent(int type) {
        this(-1, type);
    }

    public WidgetUpdateEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "WidgetUpdateEvent{position=" + position + ", type=" + type + "}";
    }
}
