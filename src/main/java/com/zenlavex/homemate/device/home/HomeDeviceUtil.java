/*
 * Decides from a family's devices whether any of them belongs to a host known to the device
 * manager.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页设备相关的判断
 */
public class HomeDeviceUtil {

    /**
     * 默认场景（回家、离家等）由主机提供，家庭中有主机时场景列表才包含默认场景
     */
    public static boolean isContainDefaultScene(DeviceManager deviceManager, String familyId) {
        if (deviceManager == null || familyId == null) {
            return false;
        }
        List<Device> devices = deviceManager.getDevicesByFamilyId(familyId);
        if (devices == null) {
            return false;
        }
        // Each uid is looked up once because add returns false for repeats, so ten devices under
        // one host cost a single getHubDevice call. Null inputs or a null device list give false.
        Set<String> checkedUids = new HashSet<>();
        for (Device device : devices) {
            String uid = device.getUid();
            if (uid != null && checkedUids.add(uid) && deviceManager.getHubDevice(uid) != null) {
                return true;
            }
        }
        return false;
    }
}
