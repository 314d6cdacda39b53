// Stand-in for the Danale camera SDK: puts battery cameras to sleep and keeps them awake while they stream.
package com.danale.lowpower;

import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.constant.device.SuspendLevel;
import com.danale.sdk.platform.entity.device.Device;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SuspendManager {
    /** a woken camera goes back to sleep after this long without a stream */
    static final long IDLE_MILLIS = 60 * 1000;
    private static final Map<String, SuspendManager> MANAGERS = new ConcurrentHashMap<>();
    private final String deviceId;
    private Timer timer;

    private SuspendManager(String deviceId) {
        this.deviceId = deviceId;
    }

    public static SuspendManager getInstance(String deviceId) {
        SuspendManager m = MANAGERS.get(deviceId);
        if (m == null) {
            m = new SuspendManager(deviceId);
            MANAGERS.put(deviceId, m);
        }
        return m;
    }

    /** Sets the level now; waking starts the idle countdown that suspends again. */
    public static void suspend(Device device, SuspendLevel level) {
        if (device == null) {
            return;
        }
        device.setSuspendLevel(level);
        SuspendManager m = getInstance(device.getDeviceId());
        m.stopTime();
        if (level == SuspendLevel.AWAKE) {
            m.startTime();
        }
    }

    private synchronized void startTime() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Device d = DeviceCache.getInstance().getDevice(deviceId);
                if (d != null) {
                    d.setSuspendLevel(SuspendLevel.SUSPEND);
                }
            }
        }, IDLE_MILLIS);
    }

    /** Stops the idle countdown, so a streaming camera stays awake. */
    public synchronized void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
