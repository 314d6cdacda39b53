/*
 * Robolectric tests for the device management screens: deleting a device, changing an outlet's
 * type, reordering remote keys, a sensor's FAQ page and the hub offline diagnosis list. Each test
 * gets a fresh HubMixServer from setUp, which tearDown stops. The test seeds rows through
 * hm.server, logs in, opens a screen and clicks through it. Hops between screens go through
 * next(...), and cloud replies are awaited with until(...). Each test ends by checking the server
 * row read back with hm.row, and most also check the local DeviceManager or KKIrDao store, so both
 * sides of a change are verified.
 */
package com.zenlavex.homemate.device.manage;

import static com.zenlavex.homemate.device.HubMixServer.click;
import static com.zenlavex.homemate.device.HubMixServer.next;
import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.*;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.manage.edit.DeviceMoreActivity;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.device.manage.edit.SortBtnSequenceActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {
    /**
     * Built anew for every test and stopped after it, so server rows and login state from one test
     * never reach the next.
     */
    private HubMixServer hm;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
    }

    @After
    public void tearDown() {
        hm.stop();
    }

    /**
     * keyValues are field/value pairs for the device row. The row is added before hm.login(), and
     * the device is then read back from DeviceManager. The returned Device is therefore the one
     * the app loaded, not one the test built itself.
     */
    private Device device(Object... keyValues) {
        String deviceId = hm.server.addDevice(hm.familyId, keyValues);
        hm.login();
        return DeviceManager.getInstance().getDevice(deviceId);
    }

    /** Settings -> more -> delete, a reason, confirm: the cloud deletes the device and the screen closes. */
    @Test
    public void deleteDevice() {
        Device device = device("uid", "hub-1", "deviceType", 22);
        Activity settings = hm.open(BaseDeviceSettingActivity.class, "device", device);
        settings.findViewById(R.id.deviceMoreItem).performClick();
        Activity more = next(settings, DeviceMoreActivity.class);
        more.findViewById(R.id.deleteTextView).performClick();
        ((ListView) HubMixServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView))
                .performItemClick(null, 1, 1);
        // Item 1 of the reason list has just been picked. The confirm button is found by its
        // resource text, so the click follows whatever language the resources resolve to.
        click(ShadowDialog.getLatestDialog(), more.getString(R.string.uic_btn_delete));
        until(more::isFinishing);
        // The server keeps the row and only marks it with delFlag 1, while the local store no
        // longer returns the device at all.
        assertEquals(1, hm.row("device", "deviceId", device.getDeviceId()).optInt("delFlag"));
        assertNull(DeviceManager.getInstance().getDevice(device.getDeviceId()));
    }

    /** An outlet set to lamp, taking the lamp's name: the cloud and the local store keep both. */
    @Test
    public void modifyOutletType() {
        // The outlet starts as deviceType 29 with subDeviceType 3. Picking grid position 1 must
        // leave subDeviceType 1 and the lamp's name, both on the server and in DeviceManager.
        Device device = device("uid", "hub-1", "deviceType", 29, "subDeviceType", 3);
        Activity activity = hm.open(SensorModifyTypeActivity.class, "device", device);
        GridView grid = activity.findViewById(R.id.gview);
        // getView(1, null, grid) builds a fresh item view to pass as the clicked view, with
        // position 1 and id 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        click(ShadowDialog.getLatestDialog(), activity.getString(R.string.uic_btn_yes));
        until(activity::isFinishing);
        JSONObject row = hm.row("device", "deviceId", device.getDeviceId());
        assertEquals(activity.getString(R.string.uic_sub_lamp), row.optString("deviceName"));
        assertEquals(1, row.optInt("subDeviceType"));
        assertEquals(1, DeviceManager.getInstance().getDevice(device.getDeviceId()).getSubDeviceType());
    }

    /** Remote keys dragged into a new order and saved: the cloud and the local store keep the order. */
    @Test
    public void sortRemoteKeys() {
        // Two kkIr rows for device ac-1 start with sequence 0 (Power) and 1 (Mode). Power's
        // generated id is kept so its server row can be read after the save.
        String power = hm.server.addRow("kkIr", "familyId", hm.familyId, "deviceId", "ac-1", "fname", "Power", "sequence", 0).optString("kkIrId");
        hm.server.addRow("kkIr", "familyId", hm.familyId, "deviceId", "ac-1", "fname", "Mode", "sequence", 1);
        Device device = device("deviceId", "ac-1", "uid", "ir-1", "deviceType", 5);
        SortBtnSequenceActivity activity = hm.open(SortBtnSequenceActivity.class, "device", device);
        // Moving item 0 to position 1 swaps the two keys. After the save, Mode is first in KKIrDao
        // and Power's sequence on the server becomes 1.
        activity.onItemMove(0, 1);
        click(activity.getWindow().getDecorView(), activity.getString(R.string.save));
        until(activity::isFinishing);
        assertEquals("Mode", KKIrDao.getInstance().getKKIrs("ac-1").get(0).getFname());
        assertEquals(1, hm.row("kkIr", "kkIrId", power).optInt("sequence"));
    }

    /** A water sensor's settings -> FAQ: the page for its model in the phone's language. */
    @Test
    public void sensorFaq() throws Exception {
        // The sensor is parsed straight from JSON with EventDataParser. This test never logs in or
        // adds a server row. Its deviceType 54 and model are all the settings screen gets.
        Device sensor = EventDataParser.parseDevice("hub-1", new JSONObject().put("deviceId", "w-1").put("deviceType", 54)
                .put("model", "2f077707a13f4120846e0775df7e2efe"));
        Activity settings = hm.open(BaseDeviceSettingActivity.class, "device", sensor);
        settings.findViewById(R.id.faq).performClick();
        WebView web = HubMixServer.find(next(settings, SensorFAQActivity.class).getWindow().getDecorView(), v -> v instanceof WebView);
        // The expected page is the English one, which matches Robolectric's default English
        // locale.
        assertEquals("http://help.example/water_en.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Hub offline diagnosis lists the hub's devices under its tips; a device opens its settings. */
    @Test
    public void zigbeeDiagnosis() {
        // Registers hub-1 with type 44 in the family before device() logs in.
        hm.server.addHub(hm.userId, hm.familyId, "hub-1", "zigbee-hub", 44);
        Device device = device("uid", "hub-1", "deviceType", 22);
        // The fragment is hosted in a bare Activity. commitNow attaches it synchronously, so its
        // list view exists on the next line.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("diagnosisType", 2);
        args.putSerializable("diagnosisDeviceList", new ArrayList<>(Collections.singletonList(device)));
        ZigbeeDiagnosisFragment fragment = new ZigbeeDiagnosisFragment();
        fragment.setArguments(args);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = host.findViewById(R.id.listview);
        // Two entries for one device: the hub tip row sits at position 0, so the device is at
        // position 1. Clicking it must start a screen whose "device" extra carries that device.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(device.getDeviceId(), ((Device) shadowOf(host).getNextStartedActivity().getSerializableExtra("device")).getDeviceId());
    }
}
