package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.home.HomeContract;
import com.zenlavex.homemate.device.home.RoomDevicePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListSorterTest {

    private static Device device(String id, int type, String roomId, int sequence) {
        return new Gson().fromJson("{deviceId:'" + id + "',familyId:'fs',deviceType:" + type
                + ",roomId:'" + roomId + "',sequence:" + sequence + "}", Device.class);
    }

    private static String ids(List<Device> devices) {
        StringBuilder ids = new StringBuilder();
        for (Device d : devices) {
            ids.append(d.getDeviceId() == null ? "|" : d.getDeviceId()).append(' ');
        }
        return ids.toString().trim();
    }

    /** A room of the home tab lists its lamps before its dimmers and its sockets after both. */
    @Test
    public void roomDevicesAreOrderedByKind() throws Exception {
        DeviceManager.getInstance().saveDevices(Arrays.asList(device("socket", 2, "rs", 0),
                device("lamp", 1, "rs", 0), device("dimmer", 0, "rs", 0)));
        final List<List<Device>> shown = new ArrayList<>();
        HomeContract.View2 view = (HomeContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HomeContract.View2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setDevices")) {
                        shown.add((List<Device>) args[0]);
                    }
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RoomDevicePresenter(view, activity, new Gson().fromJson("{roomId:'rs'}", Room.class), "fs", null)
                .loadDevices(false);
        for (long end = System.currentTimeMillis() + 5000; shown.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("lamp dimmer socket", ids(shown.get(0)));
    }

    /** Grouped sensors leave the flat list, devices without a room lead it, each kind ends in a separator;
     *  set sequences win over kinds, and unset ones go by kind (sensors, lights, controllers, curtains, AC). */
    @Test
    public void groupsSeparatorsAndSequence() {
        List<List<Device>> groups = new ArrayList<>();
        List<Device> list = DeviceListSorter.sortDevicesIntoGroups(Arrays.asList(device("t1", 22, "r", 0),
                device("t2", 22, "r", 0), device("lamp", 1, "r", 0), device("loose", 2, "", 0)), groups);
        assertEquals("loose | lamp |", ids(list));
        assertEquals("t1 t2", ids(groups.get(0)));
        assertEquals("b c a", ids(DeviceListSorter.sortBySequence(Arrays.asList(device("a", 1, "r", 2),
                device("b", 1, "r", 0), device("c", 1, "r", 1)))));
        assertEquals("t22 lamp tv z3 a36", ids(DeviceListSorter.sortBySequence(Arrays.asList(device("a36", 36, "r", 0),
                device("z3", 3, "r", 0), device("t22", 22, "r", 0), device("lamp", 1, "r", 0), device("tv", 6, "r", 0)))));
    }
}
