/*
 * Sends one MtaUtil analytics event, with source home, each time track() is called.
 */
package com.zenlavex.homemate.device.stats;

import com.zenlavex.homemate.util.MtaUtil;

/**
 * 统计首页进入添加设备的点击
 */
public class DeviceAddTracker {
    private static final String EVENT_ID = "Home_AddDevice";

    public static void track() {
        MtaUtil.trackEvent(EVENT_ID, "source", "home");
    }
}
