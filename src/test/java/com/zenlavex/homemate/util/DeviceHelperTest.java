package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {
    private final DeviceManager devices = DeviceManager.getInstance();

    private static <T> T bo(Class<T> type, String json) {
        return new Gson().fromJson(json, type);
    }

    /** Deleting a device of a hub also deletes the devices sharing its address, and only those. */
    @Test
    public void deleteTakesSiblingsOnTheHub() {
        devices.saveDevices(Arrays.asList(bo(Device.class, "{deviceId:'hub',deviceType:45}"),
                bo(Device.class, "{deviceId:'k1',extAddr:'e1',deviceType:2}"),
                bo(Device.class, "{deviceId:'k2',extAddr:'e1',deviceType:2}"),
                bo(Device.class, "{deviceId:'k3',extAddr:'e3',deviceType:2}")), "dh-hub");
        DeviceHelper.deleteDeviceData(RuntimeEnvironment.getApplication(), devices.getDevice("k1"));
        assertNull(devices.getDevice("k1"));
        assertNull(devices.getDevice("k2"));
        assertNotNull(devices.getDevice("k3"));
    }

    /** Cameras always count online, unknown devices 2, IR sub-devices read their repeater's status. */
    @Test
    public void onlineStatusRules() {
        Context context = RuntimeEnvironment.getApplication();
        devices.saveDevices(Arrays.asList(bo(Device.class, "{deviceId:'cam',deviceType:14}"),
                bo(Device.class, "{deviceId:'rep',extAddr:'x',deviceType:11}"),
                bo(Device.class, "{deviceId:'tv',extAddr:'x',deviceType:6}")), "os-hub");
        DeviceStatusManager.getInstance().save(bo(DeviceStatus.class, "{deviceId:'rep',online:0}"));
        assertEquals(1, DeviceHelper.getOnlineStatus(context, "os-hub", "cam"));
        assertEquals(2, DeviceHelper.getOnlineStatus(context, "os-hub", "none"));
        assertEquals(0, DeviceHelper.getOnlineStatus(context, "os-hub", "tv"));
        DeviceStatusManager.getInstance().save(bo(DeviceStatus.class, "{deviceId:'rep',online:1}"));
        assertEquals(1, DeviceHelper.getOnlineStatus(context, "os-hub", "tv"));
    }
}
