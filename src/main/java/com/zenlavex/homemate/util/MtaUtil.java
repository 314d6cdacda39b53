/*
 * Records click events and timed spans in the third-party log instead of an analytics service.
 * trackBegin stores a start time per event id in a shared map, and trackEnd removes that entry and
 * logs the elapsed milliseconds.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击统计。这里没有统计服务，事件与时长记入日志。
 */
public class MtaUtil {
    /**
     * Start times keyed by event id, guarded by the class lock that trackBegin and trackEnd share.
     * A second trackBegin before trackEnd overwrites the first start time.
     */
    private static final Map<String, Long> BEGIN_TIMES = new HashMap<>();

    /** eventId 后跟成对的 属性名、属性值 */
    public static void trackEvent(String eventId, String... propertiesAndValues) {
        StringBuilder sb = new StringBuilder("event:").append(eventId);
        // Reads the arguments in pairs, and a trailing property with no value is dropped, so
        // trackEvent("tap", "page", "home", "x") logs "event:tap,page=home".
        for (int i = 0; i + 1 < propertiesAndValues.length; i += 2) {
            sb.append(',').append(propertiesAndValues[i]).append('=').append(propertiesAndValues[i + 1]);
        }
        AppLogger.thirdParty().info(sb.toString());
    }

    public static synchronized void trackBegin(String eventId) {
        BEGIN_TIMES.put(eventId, System.currentTimeMillis());
    }

    /** 记录自 trackBegin 起的时长 */
    public static synchronized void trackEnd(String eventId) {
        // Removing the entry means each start is measured once. An end without a start logs
        // nothing.
        Long begin = BEGIN_TIMES.remove(eventId);
        if (begin != null) {
            AppLogger.thirdParty().info("event:" + eventId + ",duration(ms)=" + (System.currentTimeMillis() - begin));
        }
    }
}
