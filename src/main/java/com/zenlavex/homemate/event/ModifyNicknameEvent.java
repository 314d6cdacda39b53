/*
 * Carries a nickname change reply as cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 修改昵称的结果
 */
public class ModifyNicknameEvent extends BaseEvent {

    public ModifyNicknameEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
