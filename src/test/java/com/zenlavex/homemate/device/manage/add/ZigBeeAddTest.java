package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.util.UrlIntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeAddTest {
    private HubMixServer hm;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        hm.server.addHub(hm.userId, hm.familyId, "hub-1", "zigbee-hub", 44);
        hm.login();
    }

    @After
    public void tearDown() {
        hm.stop();
    }

    /** Sensor guide -> add: the family's hub opens permit-join, and a sensor that joins shows up in the search list. */
    @Test
    public void addSensorThroughHub() {
        Intent guide = UrlIntentUtil.createIntent(hm.context, "sensor/hmtemp").putExtra("add_device_scheme", "sensor/hmtemp");
        Activity sensorGuide = Robolectric.buildActivity(ZigBeeSensorDeviceAddActivity.class, guide).setup().get();
        sensorGuide.findViewById(R.id.nextButton).performClick();
        Intent next = shadowOf(sensorGuide).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, next).setup().get();
        add.findViewById(R.id.zigbeeAddStart).performClick();
        HubMixServer.until(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent search = shadowOf(add).getNextStartedActivity();
        assertEquals(AddZigBeeActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(AddZigBeeActivity.isPermitJoinActive);
        Activity searching = Robolectric.buildActivity(AddZigBeeActivity.class, search).setup().get();
        hm.server.joinDevice("hub-1", "deviceType", 22, "deviceName", "TH sensor", "extAddr", "zb-1");
        ListView list = searching.findViewById(R.id.zigbeeNewDeviceList);
        HubMixServer.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("TH sensor", list.getAdapter().getItem(0));
    }
}
