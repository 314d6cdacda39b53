/*
 * Sends one MtaUtil analytics event, with source emptyRoom, each time report() is called.
 */
package com.zenlavex.homemate.device.statistics;

import com.zenlavex.homemate.util.MtaUtil;

/**
 * 统计首页空房间里“扫码添加设备”的点击
 */
public class ScanStatistics {
    private static final String EVENT_ID = "Home_ScanQRCode";

    public static void report() {
        MtaUtil.trackEvent(EVENT_ID, "source", "emptyRoom");
    }
}
