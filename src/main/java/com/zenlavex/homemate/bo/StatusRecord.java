/*
 * A per-device status record whose long sequence number is read-only here.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备状态记录的序号（statusRecord表）
 */
public class StatusRecord extends BaseBo {
    private String deviceId;
    private long sequence;

    public long getSequence() {
        return sequence;
    }
}
