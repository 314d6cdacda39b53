/*
 * Brightness control reply that carries the uid and the status fields only.
 */
package com.zenlavex.homemate.event;

/**
 * 亮度控制的结果
 */
public class BrightnessControlEvent extends BaseEvent {

    public BrightnessControlEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
