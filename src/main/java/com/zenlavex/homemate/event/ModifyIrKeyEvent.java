/*
 * Carries an infrared key modification reply as cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 修改红外按键的结果
 */
public class ModifyIrKeyEvent extends BaseEvent {

    public ModifyIrKeyEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
