/*
 * Report of WiFi device upgrade progress or result, carrying an int progress and an errorReason
 * string alongside uid; both are fixed at construction.
 */
package com.zenlavex.homemate.event;

/**
 * WiFi 设备升级进度/结果的上报
 */
public class WifiUpdateEvent extends BaseEvent {

    private int progress;
    private String errorReason;

    public WifiUpdateEvent(int cmd, long serial, int result, String uid, int progress, String errorReason) {
        super(cmd, serial, uid, result);
        this.progress = progress;
        this.errorReason = errorReason;
    }

    public int getProgress() {
        return progress;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
