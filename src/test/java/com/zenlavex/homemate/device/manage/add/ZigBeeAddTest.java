/*
 * Robolectric tests for adding ZigBee devices through a family's hub. The family's hubs decide the
 * path. One hub opens the permit-join search screen directly. Two hubs bring up a popup to choose
 * between them. No hub gives a toast and no next screen. The checks cover the static
 * AddZigBeeActivity.isPermitJoinActive flag, the permitJoin rows on the server and the search list
 * filled as the server reports a joined device.
 */
package com.zenlavex.homemate.device.manage.add;

import static com.zenlavex.homemate.device.HubMixServer.next;
import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.util.UrlIntentUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeAddTest {
    /**
     * Fresh per test; setUp builds it, and tearDown stops it.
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

    /** Sensor guide -> add: the family's hub opens permit-join, and a sensor that joins shows up in the search list. */
    @Test
    public void addSensorThroughHub() {
        hm.server.addHub(hm.userId, hm.familyId, "hub-1", "zigbee-hub", 44);
        hm.login();
        // Opened through the static HubMixServer.open with a URL intent built from the sensor
        // scheme. The same scheme is also put in the add_device_scheme extra.
        Activity guide = HubMixServer.open(ZigBeeSensorDeviceAddActivity.class,
                UrlIntentUtil.createIntent(hm.context, "sensor/hmtemp").putExtra("add_device_scheme", "sensor/hmtemp"));
        guide.findViewById(R.id.nextButton).performClick();
        Activity add = next(guide, ZigBeeDeviceAddActivity.class);
        add.findViewById(R.id.zigbeeAddStart).performClick();
        // Only peeks at the next started intent, so it stays queued for next(...). Waiting is
        // needed because the search screen is started only after the hub answers the permit-join
        // request.
        until(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertTrue(AddZigBeeActivity.isPermitJoinActive);
        Activity search = next(add, AddZigBeeActivity.class);
        // The device joins after the search screen is already open, so the list must fill while it
        // is shown. It holds exactly one entry, the joined device's name.
        hm.server.joinDevice("hub-1", "deviceType", 22, "deviceName", "TH sensor");
        ListView list = search.findViewById(R.id.zigbeeNewDeviceList);
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("TH sensor", list.getAdapter().getItem(0));
    }

    /** With two hubs the popup lists them; choosing one opens permit-join on that hub only. */
    @Test
    public void permitJoinOnChosenHubOnly() throws Exception {
        // Two hubs in the family make the start button show a popup listing them, instead of going
        // straight to the search screen.
        hm.server.addHub(hm.userId, hm.familyId, "hub-1", "zigbee-hub", 44);
        hm.server.addHub(hm.userId, hm.familyId, "hub-2", "zigbee-hub", 44);
        hm.login();
        Activity add = hm.open(ZigBeeDeviceAddActivity.class);
        add.findViewById(R.id.zigbeeAddStart).performClick();
        View popup = shadowOf(add.getApplication()).getLatestPopupWindow().getContentView();
        ((View) HubMixServer.view(popup, "Hub hub-2").getParent().getParent()).performClick();
        HubMixServer.click(popup, add.getString(R.string.confirm));
        until(() -> shadowOf(add).peekNextStartedActivity() != null);
        // Only hub-2 gets a permitJoin row, with a duration of 180; hub-1 has no row at all.
        assertEquals(180, hm.row("permitJoin", "permitJoinId", "hub-2").getInt("duration"));
        assertNull(hm.row("permitJoin", "permitJoinId", "hub-1"));
    }

    /** A family without a hub cannot add ZigBee devices. */
    @Test
    public void noHub() {
        // The user logs in with no hub added, so the start button shows the no-hub toast and
        // queues no activity.
        hm.login();
        Activity add = hm.open(ZigBeeDeviceAddActivity.class);
        add.findViewById(R.id.zigbeeAddStart).performClick();
        assertEquals(add.getString(R.string.zigbee_add_no_hub), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).peekNextStartedActivity());
    }
}
