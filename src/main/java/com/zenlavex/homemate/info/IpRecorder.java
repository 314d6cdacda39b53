/*
 * Keeps a static, thread-safe map from each key to the last time record was called for it, in
 * wall-clock milliseconds.
 */
package com.zenlavex.homemate.info;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录最近一次收到某个地址（或会话）消息的时间（毫秒）
 */
public class IpRecorder {
    private static final Map<String, Long> TIMES = new ConcurrentHashMap<>();

    public static void record(String key) {
        // Null keys are skipped because ConcurrentHashMap rejects them.
        if (key != null) {
            TIMES.put(key, System.currentTimeMillis());
        }
    }

    /**
     * 最近一次记录的时间，没有记录时为0
     */
    public static long getTime(String key) {
        Long time = key == null ? null : TIMES.get(key);
        return time == null ? 0 : time;
    }
}
