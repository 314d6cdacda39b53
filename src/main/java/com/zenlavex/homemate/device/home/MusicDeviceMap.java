/*
 * Process-wide static cache from one device id to another, in a concurrent map so any thread may
 * read or write it. Lookups and stores with a null id are skipped, since the map rejects null keys
 * and values.
 */
package com.zenlavex.homemate.device.home;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MixPad 上报的设备 id 与其音乐设备（类型 128）id 的对应，查过一次后记住
 */
public class MusicDeviceMap {
    private static final Map<String, String> MAP = new ConcurrentHashMap<>();

    public static String get(String mixpadDeviceId) {
        return mixpadDeviceId == null ? null : MAP.get(mixpadDeviceId);
    }

    public static void put(String mixpadDeviceId, String musicDeviceId) {
        if (mixpadDeviceId != null && musicDeviceId != null) {
            MAP.put(mixpadDeviceId, musicDeviceId);
        }
    }
}
