package com.zenlavex.homemate.device.hub;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HubFirmwareTest {
    private HubMixServer hm;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        hm.server.addHub(hm.userId, hm.familyId, "hub-1", "zigbee-hub", 44);
    }

    @After
    public void tearDown() {
        hm.stop();
    }

    /** The hub's upgrade notice opens the screen: it finds the new firmware, asks the hub to upgrade and shows its progress. */
    @Test
    public void upgradeHub() {
        hm.server.addFirmware("hub-1", 4, "2.0.0");
        hm.login();
        Intent intent = new Intent(hm.context, HubUpdateActivity.class).putExtra("hubUpgradeEvent", new HubUpgradeEvent("hub-1", 138, 0));
        HubUpdateActivity activity = Robolectric.buildActivity(HubUpdateActivity.class, intent).setup().get();
        Button upgrade = activity.findViewById(R.id.hubUpdateButton);
        HubMixServer.until(upgrade::isEnabled);
        assertEquals(activity.getString(R.string.hub_update_new_version, "2.0.0"), ((TextView) activity.findViewById(R.id.hubUpdateInfo)).getText().toString());
        upgrade.performClick();
        TextView status = activity.findViewById(R.id.hubUpdateStatus);
        HubMixServer.until(() -> status.getText().toString().endsWith("%"));
        // single software upgrade: the hub's 80 % download is half of the way
        assertEquals(activity.getString(R.string.hub_update_upgrading) + " 40%", status.getText().toString());
        assertEquals("2.0.0", hm.row("upgrade", "target", "hub-1").optString("newVersion"));
        assertEquals(true, HubUpgradeManager.getInstance().isUpdating("hub-1", 4));
    }
}
