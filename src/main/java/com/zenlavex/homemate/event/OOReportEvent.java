/*
 * Online or offline change event whose cmd and result are fixed by the constructor.
 */
package com.zenlavex.homemate.event;

/**
 * 设备上下线（cmd 53）。deviceId 为空时表示整个 uid 上线或离线；
 * report 为 true 表示来自主机的上下线上报，false 表示由控制结果或属性上报推断。
 */
public class OOReportEvent extends BaseEvent {

    private String deviceId;
    /**
     * Kept as the raw int passed in, with no mapping to a boolean.
     */
    private int online;
    private boolean report;

    public OOReportEvent(String uid, String deviceId, int online, long serial, boolean report) {
        // Every instance gets cmd 53 and result 0; only uid and serial come from the caller.
        super(53, serial, uid, 0);
        this.deviceId = deviceId;
        this.online = online;
        this.report = report;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getOnline() {
        return online;
    }

    public boolean isReport() {
        return report;
    }

    @Override
    public String toString() {
        // uid comes from BaseEvent through getUid, since this class keeps no uid field.
        return "OOReportEvent{uid='" + getUid() + "', deviceId='" + deviceId + "', online=" + online
                + ", report=" + report + "}";
    }
}
