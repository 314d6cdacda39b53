/*
 * Runs hub and update screens against a HubMixServer that is made fresh in setUp and stopped in
 * tearDown. The tests cover a firmware upgrade started from an upgrade notice, a hub's row in the
 * device list, and the app's own version check served by a local HTTP server. Tests add their hub
 * rows to hm.server before hm.login(), then wait on UI and cache state with until or pass.
 */
package com.zenlavex.homemate.device.hub;

import static com.zenlavex.homemate.device.HubMixServer.pass;
import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.aztech.AztechKyla.R;
import com.sun.net.httpserver.HttpServer;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.update.UpdateInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HubFirmwareTest {
    private HubMixServer hm;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
    }

    @After
    public void tearDown() {
        hm.stop();
    }

    /** The hub's upgrade notice opens the page: it finds the new firmware, asks the hub to upgrade, shows progress and the end. */
    @Test
    public void upgradeHub() throws Exception {
        hm.server.addHub(hm.userId, hm.familyId, "hub-1", "zigbee-hub", 44);
        // The 4 given with the firmware is the same value that isUpdating checks for this hub
        // below.
        hm.server.addFirmware("hub-1", 4, "2.0.0");
        hm.login();
        HubUpdateActivity activity = hm.open(HubUpdateActivity.class, "hubUpgradeEvent", new HubUpgradeEvent("hub-1", 138, 0));
        Button upgrade = activity.findViewById(R.id.hubUpdateButton);
        // The button is enabled once the page has found the newer firmware, so the version text is
        // checked only after that.
        until(upgrade::isEnabled);
        assertEquals(activity.getString(R.string.hub_update_new_version, "2.0.0"), ((TextView) activity.findViewById(R.id.hubUpdateInfo)).getText().toString());
        upgrade.performClick();
        TextView status = activity.findViewById(R.id.hubUpdateStatus);
        // Waiting first for the manager to report updating means the final assertFalse shows the
        // state was cleared, not that it never started.
        until(() -> HubUpgradeManager.getInstance().isUpdating("hub-1", 4));
        // the hub downloads, installs and then runs the new version, which the app reads from its gateway row
        pass(() -> activity.getString(R.string.hub_update_finished).equals(status.getText().toString()));
        // The server's upgrade row for this hub carries the version requested.
        assertEquals("2.0.0", hm.row("upgrade", "target", "hub-1").optString("newVersion"));
        assertEquals("2.0.0", GatewayCache.getInstance().getGateway("hub-1").getSoftwareVersion());
        assertEquals(activity.getString(R.string.hub_update_latest), ((TextView) activity.findViewById(R.id.hubUpdateInfo)).getText().toString());
        assertFalse(HubUpgradeManager.getInstance().isUpdating("hub-1", 4));
        // No version infos remain once the upgrade has finished.
        assertEquals(0, DeviceVersionManager.getInstance().getVersionInfos().size());
    }

    /** The device list shows a hub and whether it is online. */
    @Test
    public void hubDeviceList() {
        hm.server.addHub(hm.userId, hm.familyId, "hub-list", "zigbee-hub", 44);
        hm.login();
        DeviceManageAdapter adapter = new DeviceManageAdapter(hm.context, Collections.singletonList(DeviceManager.getInstance().getHubDevice("hub-list")));
        // The holder is made for the device view type with a throwaway parent and bound to
        // position 0, the only item.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(hm.context), DeviceManageAdapter.VIEW_TYPE_DEVICE);
        adapter.onBindViewHolder(holder, 0);
        HubMixServer.view(holder.itemView.findViewById(R.id.deviceCustomView), hm.context.getString(R.string.host_online));
    }

    /** The app's own update: the version file is read and handed to the update callbacks. */
    @Test
    public void checkAppUpdate() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress(); backlog 0
        // leaves the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/update.xml", exchange -> {
            byte[] body = "<update><versionCode>900</versionCode><versionName>9.0</versionName></update>".getBytes("UTF-8");
            // The length sent is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // A one-element array lets the lambda store its result, since captured locals must be
        // effectively final.
        UpdateInfo[] found = {null};
        // Only result 0 stores the info; any other result leaves null, so the wait keeps going.
        UpdateManager.getInstance(hm.context).addCallback((result, info) -> found[0] = result == 0 ? info : null);
        UpdateManager.getInstance(hm.context).checkUpdate("http://127.0.0.1:" + http.getAddress().getPort() + "/update.xml");
        until(() -> found[0] != null);
        // The server is stopped with no delay once the callback has fired.
        http.stop(0);
        assertEquals(900, found[0].getVersionCode());
    }
}
