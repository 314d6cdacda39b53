/*
 * Tracks which camera device ids are shown as drift views, for the life of the process only, in a
 * static set backed by a ConcurrentHashMap so any thread can update and query it. Null ids are
 * ignored on write and reported as not drifting.
 */
package com.zenlavex.homemate.camera;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录哪些摄像头正以漂浮视图显示（进程内有效）
 */
public class CameraDriftManager {
    private static final Set<String> DRIFT_DEVICES = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static void setCameraDrift(String deviceId, boolean drift) {
        if (deviceId == null) {
            return;
        }
        if (drift) {
            DRIFT_DEVICES.add(deviceId);
        } else {
            DRIFT_DEVICES.remove(deviceId);
        }
    }

    public static boolean isCameraDrift(String deviceId) {
        return deviceId != null && DRIFT_DEVICES.contains(deviceId);
    }
}
