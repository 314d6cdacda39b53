/*
 * Serializable pair of a time-zone id and its display name, so one entry of a time-zone list can
 * be put into an Intent or Bundle.
 */
package com.zenlavex.homemate.device.danale;

import java.io.Serializable;

/**
 * 时区选择列表的一项
 */
public class PopupTimeZoneBean implements Serializable {
    private String timeZoneId;
    private String timeZoneDisplayName;

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneDisplayName() {
        return timeZoneDisplayName;
    }

    public void setTimeZoneDisplayName(String timeZoneDisplayName) {
        this.timeZoneDisplayName = timeZoneDisplayName;
    }
}
