/*
 * Tracks when each device was last pressed, keyed by device id, and reports it pressed until that
 * time is PRESS_MILLIS old.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 首页设备项的按下效果：设备被点击控制后在 PRESS_MILLIS 内显示为按下
 */
public class PressedItemHelper {
    static final long PRESS_MILLIS = 600L;
    private static final PressedItemHelper INSTANCE = new PressedItemHelper();
    private final Map<String, Long> pressedTimes = new ConcurrentHashMap<>();

    public static PressedItemHelper getInstance() {
        return INSTANCE;
    }

    void press(Device device) {
        // A repeated press simply restarts the window.
        pressedTimes.put(device.getDeviceId(), System.currentTimeMillis());
    }

    public boolean isPressed(Device device) {
        if (device == null) {
            return false;
        }
        Long time = pressedTimes.get(device.getDeviceId());
        if (time == null) {
            return false;
        }
        // Example: pressed at t=1000, a query at t=1500 gives true. At t=1600 the 600 ms limit is
        // reached, so the entry is dropped and false is returned. Expired entries are removed only
        // when queried.
        if (System.currentTimeMillis() - time >= PRESS_MILLIS) {
            pressedTimes.remove(device.getDeviceId());
            return false;
        }
        return true;
    }
}
