/*
 * Result of changing member authority, holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 修改成员权限的结果
 */
public class ModifyAuthroityUserEvent extends BaseEvent {

    public ModifyAuthroityUserEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
