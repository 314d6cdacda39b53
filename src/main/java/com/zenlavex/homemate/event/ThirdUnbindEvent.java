/*
 * Third-party account unbind result with only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 解绑第三方账号的结果
 */
public class ThirdUnbindEvent extends BaseEvent {

    public ThirdUnbindEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
