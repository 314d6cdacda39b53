/*
 * Process-wide cache of music-service status keyed by device uid, filled only by save from the
 * status query and read back through getMusicStatus. isServiceEnabled judges one status. The
 * ConcurrentHashMap lets saves and reads run on different threads; entries are replaced by newer
 * ones and nothing in this class removes them.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已查询到的 MixPad 音乐服务状态（按 uid 缓存）
 */
public class MusicStatusQuery {
    /** 已开通 */
    private static final int STATUS_OPENED = 1;
    private static final Map<String, MusicStatus> STATUSES = new ConcurrentHashMap<>();

    private MusicStatusQuery() {
    }

    /**
     * 缓存中的状态，没有查询过时为 null
     */
    public static MusicStatus getMusicStatus(String uid) {
        // A null uid is answered here because ConcurrentHashMap.get throws on a null key.
        return uid == null ? null : STATUSES.get(uid);
    }

    /**
     * 已开通且未过期
     */
    public static boolean isServiceEnabled(MusicStatus musicStatus) {
        if (musicStatus == null || musicStatus.getStatus() != STATUS_OPENED) {
            return false;
        }
        long endTimeSec = musicStatus.getEndTimeSec();
        // An end time of 0 or below means no end. Otherwise seconds become milliseconds:
        // endTimeSec 100 gives 100000 ms, far behind the current time, so the service counts as
        // expired and the result is false.
        return endTimeSec <= 0 || endTimeSec * 1000L > System.currentTimeMillis();
    }

    static void save(List<MusicStatus> statuses) {
        if (statuses != null) {
            for (MusicStatus status : statuses) {
                // Null entries and entries without a uid are skipped, since the map cannot hold
                // null keys.
                if (status != null && status.getUid() != null) {
                    STATUSES.put(status.getUid(), status);
                }
            }
        }
    }
}
