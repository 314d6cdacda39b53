/*
 * Exercises DeviceManager's store through Device objects built from Gson's relaxed JSON. It covers
 * saving a batch under a uid, updating and deleting rows, and the values its finders return for
 * failures and missing rows.
 */
package com.zenlavex.homemate.dao;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {
    private final DeviceManager dao = DeviceManager.getInstance();

    private static Device device(String json) {
        return new Gson().fromJson(json, Device.class);
    }

    /** Rows are stored under the given uid, updated in place, and a delFlag of 1 deletes them. */
    @Test
    public void devicesAreStoredUpdatedAndDeleted() {
        // Both devices share family bf. The count of 2 checked below shows that the later save of
        // bd1 replaced its row rather than adding a new one.
        dao.saveDevices(Arrays.asList(device("{deviceId:'bd1',deviceName:'Lamp',familyId:'bf',updateTime:5}"),
                device("{deviceId:'bd2',deviceName:'Plug',familyId:'bf',updateTime:9}")), "hub-b");
        assertEquals("hub-b", dao.getDevice("bd1").getUid());
        dao.saveDevice(device("{deviceId:'bd1',deviceName:'Desk lamp',familyId:'bf'}"));
        assertEquals("Desk lamp", dao.getDevice("bd1").getDeviceName());
        assertEquals(2, dao.getFamilyDevices("bf").size());
        // Only deviceId and delFlag are given, yet the family count falls to 1, so the row is
        // found and removed by its id.
        dao.saveDevice(device("{deviceId:'bd2',delFlag:1}"));
        assertNull(dao.getDevice("bd2"));
        assertEquals(1, dao.count("familyId = ?", new String[]{"bf"}));
        dao.deleteDevice("bd1");
        assertEquals(0, dao.count("familyId = ?", new String[]{"bf"}));
    }

    /** A batch that fails part way stores nothing; null arguments and missing rows read as nothing. */
    @Test
    public void failuresReadAsNothing() {
        assertEquals(0, dao.saveAll(Arrays.asList(device("{deviceId:'bx1',updateTime:4}"), null)));
        assertNull(dao.getDevice("bx1"));
        assertNull(dao.findFirst("deviceId = ?", new String[]{null}));
        // A missing row reads as -1 for an int column but as 0 for a long one.
        assertEquals(-1, dao.findIntByColumn("deviceType", "deviceId = ?", new String[]{"none"}));
        assertEquals(0, dao.findLongByColumn("updateTime", "deviceId = ?", new String[]{"none"}));
    }
}
