/*
 * Result of changing admin authority, holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 修改管理员权限的结果
 */
public class ModifyAdminAuthroityEvent extends BaseEvent {

    public ModifyAdminAuthroityEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
