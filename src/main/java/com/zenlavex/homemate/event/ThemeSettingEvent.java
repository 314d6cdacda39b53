/*
 * Theme setting result event holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 主题设置的结果
 */
public class ThemeSettingEvent extends BaseEvent {

    public ThemeSettingEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
