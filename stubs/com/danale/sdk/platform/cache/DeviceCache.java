// Stand-in for the Danale camera SDK: the devices of the logged-in account, by device id.
package com.danale.sdk.platform.cache;

import com.danale.sdk.platform.entity.device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    /** null for an unknown or null id */
    public Device getDevice(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }

    public void putDevice(Device device) {
        devices.put(device.getDeviceId(), device);
    }

    public List<Device> getAllDevices() {
        return new ArrayList<>(devices.values());
    }

    public void clear() {
        devices.clear();
    }
}
