/*
 * Sub-device type setting result with only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 设置子设备类型的结果
 */
public class SetSubDeviceTypeEvent extends BaseEvent {

    public SetSubDeviceTypeEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }
}
