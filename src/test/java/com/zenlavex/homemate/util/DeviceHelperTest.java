/*
 * Tests device ordering, grouping, the hub list, deletion and the online-status rules, using the
 * shared DeviceManager, GatewayCache, UserGatewayBindDao and DeviceStatusManager singletons.
 * Devices are built from JSON with Gson, so only the listed fields are set, and ids turns a list
 * into one string for a single assertion. Each test uses its own ids, family ids and hub uids.
 * roomDevicesAreOrderedByKind drives RoomDevicePresenter through a proxy view and polls for its
 * result; the other tests call static helpers directly.
 */
package com.zenlavex.homemate.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.home.HomeContract;
import com.zenlavex.homemate.device.home.RoomDevicePresenter;
import com.zenlavex.homemate.model.family.FamilyManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Devices classified and ordered: DeviceHelper, DeviceListSorter and DeviceListUtil. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {
    /**
     * The singleton device store that every test writes into.
     */
    private final DeviceManager devices = DeviceManager.getInstance();

    private static <T> T bo(Class<T> type, String json) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Every device gets familyId fs and the given room; passing "" as roomId gives a device with
     * no room.
     */
    private static Device device(String id, int type, String roomId, int sequence) {
        return bo(Device.class, "{deviceId:'" + id + "',familyId:'fs',deviceType:" + type
                + ",roomId:'" + roomId + "',sequence:" + sequence + "}");
    }

    /**
     * A device with a null id, such as a separator, is written as "|". trim drops the final space,
     * so [loose, separator, lamp, separator] gives "loose | lamp |".
     */
    private static String ids(List<Device> devices) {
        StringBuilder ids = new StringBuilder();
        for (Device d : devices) {
            ids.append(d.getDeviceId() == null ? "|" : d.getDeviceId()).append(' ');
        }
        return ids.toString().trim();
    }

    /** A room of the home tab lists its lamps before its dimmers and its sockets after both. */
    @Test
    @SuppressWarnings("unchecked")
    public void roomDevicesAreOrderedByKind() throws Exception {
        // They are saved as socket, lamp, dimmer, all with sequence 0, so the expected order lamp
        // dimmer socket cannot come from insertion order or sequence.
        devices.saveDevices(Arrays.asList(device("socket", 2, "rs", 0),
                device("lamp", 1, "rs", 0), device("dimmer", 0, "rs", 0)));
        final List<List<Device>> shown = new ArrayList<>();
        // A dynamic proxy implements View2 with no real view. It records each list passed to
        // setDevices and returns null from every call.
        HomeContract.View2 view = (HomeContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HomeContract.View2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setDevices")) {
                        shown.add((List<Device>) args[0]);
                    }
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The presenter delivers its list through the view, possibly after background work, so the
        // result is polled below.
        new RoomDevicePresenter(view, activity, bo(Room.class, "{roomId:'rs'}"), "fs", null).loadDevices(false);
        // For up to 5 seconds, this runs the main looper's queued tasks and sleeps 10 ms, stopping
        // as soon as setDevices has recorded a list. If none arrives, shown.get(0) below throws.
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
        // An output parameter; sortDevicesIntoGroups adds each group it takes out of the flat
        // list.
        List<List<Device>> groups = new ArrayList<>();
        List<Device> list = DeviceListSorter.sortDevicesIntoGroups(Arrays.asList(device("t1", 22, "r", 0),
                device("t2", 22, "r", 0), device("lamp", 1, "r", 0), device("loose", 2, "", 0)), groups);
        // t1 and t2 share a kind and go to groups. loose, which has no room, comes first, and each
        // kind is followed by a separator.
        assertEquals("loose | lamp |", ids(list));
        assertEquals("t1 t2", ids(groups.get(0)));
        // The sequences are a=2, b=0 and c=1, so ascending order gives b c a.
        assertEquals("b c a", ids(DeviceListSorter.sortBySequence(Arrays.asList(device("a", 1, "r", 2),
                device("b", 1, "r", 0), device("c", 1, "r", 1)))));
        // All sequences are 0, so the kind decides: types 22, 1, 6, 3 and 36 in that order.
        assertEquals("t22 lamp tv z3 a36", ids(DeviceListSorter.sortBySequence(Arrays.asList(device("a36", 36, "r", 0),
                device("z3", 3, "r", 0), device("t22", 22, "r", 0), device("lamp", 1, "r", 0), device("tv", 6, "r", 0)))));
    }

    /** The hub picker (DeviceListUtil) lists the family's MixPads, then its hubs by bind time typed by model,
     *  each part under a header. */
    @Test
    public void familyHubsUnderHeaders() {
        Context context = RuntimeEnvironment.getApplication();
        FamilyManager2.setCurrentFamilyId("fz");
        // Each row is uid, bind createTime, home name and model. Both hubs are bound to family fz.
        for (String[] hub : new String[][]{{"g1", "20", "Hall hub", "HUB-1"}, {"g2", "10", "Attic hub", "MINIHUB-2"}}) {
            UserGatewayBindDao.getInstance().save(bo(UserGatewayBind.class,
                    "{bindId:'b" + hub[0] + "',uid:'" + hub[0] + "',familyId:'fz',createTime:" + hub[1] + "}"));
            GatewayCache.getInstance().save(bo(Gateway.class,
                    "{uid:'" + hub[0] + "',homeName:'" + hub[2] + "',model:'" + hub[3] + "'}"));
        }
        // h1 and h2 belong to the hubs only through uid; mp is tied to the family directly.
        devices.saveDevices(Arrays.asList(bo(Device.class, "{deviceId:'h1',uid:'g1',deviceType:45}"),
                bo(Device.class, "{deviceId:'h2',uid:'g2',deviceType:45}"),
                bo(Device.class, "{deviceId:'mp',familyId:'fz',deviceType:114,deviceName:'Pad'}")));
        List<String> names = new ArrayList<>();
        for (Device device : DeviceListUtil.getFamilyDevices("fz", true)) {
            names.add(device.getDeviceName() + ":" + device.getDeviceType());
        }
        // Headers come out as type -1 with a string-resource name. g2, bound at 10, comes before
        // g1, bound at 20. Hall hub reads type 44 although it was stored as 45, the type following
        // its model.
        assertEquals(Arrays.asList(context.getString(R.string.mixpad) + ":-1", "Pad:114",
                context.getString(R.string.hub_list_title) + ":-1", "Attic hub:45", "Hall hub:44"), names);
    }

    /** Deleting a device of a hub also deletes the devices sharing its address, and only those. */
    @Test
    public void deleteTakesSiblingsOnTheHub() {
        devices.saveDevices(Arrays.asList(bo(Device.class, "{deviceId:'hub',deviceType:45}"),
                bo(Device.class, "{deviceId:'k1',extAddr:'e1',deviceType:2}"),
                bo(Device.class, "{deviceId:'k2',extAddr:'e1',deviceType:2}"),
                bo(Device.class, "{deviceId:'k3',extAddr:'e3',deviceType:2}")), "dh-hub");
        // k1 and k2 share extAddr e1, while k3 has e3, so only k1 and k2 should go.
        DeviceHelper.deleteDeviceData(RuntimeEnvironment.getApplication(), devices.getDevice("k1"));
        assertNull(devices.getDevice("k1"));
        assertNull(devices.getDevice("k2"));
        assertNotNull(devices.getDevice("k3"));
    }

    /** Cameras always count online, unknown devices 2, IR sub-devices read their repeater's status. */
    @Test
    public void onlineStatusRules() {
        Context context = RuntimeEnvironment.getApplication();
        // rep and tv share extAddr x, which is how tv's status is found through rep.
        devices.saveDevices(Arrays.asList(bo(Device.class, "{deviceId:'cam',deviceType:14}"),
                bo(Device.class, "{deviceId:'rep',extAddr:'x',deviceType:11}"),
                bo(Device.class, "{deviceId:'tv',extAddr:'x',deviceType:6}")), "os-hub");
        DeviceStatusManager.getInstance().save(bo(DeviceStatus.class, "{deviceId:'rep',online:0}"));
        // No status is saved for cam, yet it reads 1.
        assertEquals(1, DeviceHelper.getOnlineStatus(context, "os-hub", "cam"));
        // none was never saved, so the default 2 comes back.
        assertEquals(2, DeviceHelper.getOnlineStatus(context, "os-hub", "none"));
        assertEquals(0, DeviceHelper.getOnlineStatus(context, "os-hub", "tv"));
        // Saving rep again with online 1 moves tv from 0 to 1, so tv follows rep's stored status.
        DeviceStatusManager.getInstance().save(bo(DeviceStatus.class, "{deviceId:'rep',online:1}"));
        assertEquals(1, DeviceHelper.getOnlineStatus(context, "os-hub", "tv"));
    }

    /** An IR sub-device whose repeater is not stored reads the default 2. */
    @Test
    public void subDeviceWithoutRepeaterReadsDefault() {
        // No other device has extAddr y, so no repeater status can be found.
        devices.saveDevices(Arrays.asList(bo(Device.class, "{deviceId:'tv2',extAddr:'y',deviceType:6}")), "os-hub");
        assertEquals(2, DeviceHelper.getOnlineStatus(RuntimeEnvironment.getApplication(), "os-hub", "tv2"));
    }
}
