package com.zenlavex.homemate.mina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlavex.homemate.core.StandIn;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.core.connection.HubSearch;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.searchgateway.data.BaseDataProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.greenrobot.event.EventBus;

/** Finding hubs on the local network: a search over UDP when the app starts on Wi-Fi, the hub's answer read by NioReceiveThread. */
@RunWith(RobolectricTestRunner.class)
public class HubSearchTest {
    private final StandIn standIn = new StandIn();
    /**
     * Set on the main thread by the event handler and polled by StandIn.until.
     */
    private UdpSearchGatewayEvent found;

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        standIn.stop();
    }

    /**
     * EventBus 2 finds this handler by its onEventMainThread name and calls it on the main thread.
     */
    public void onEventMainThread(UdpSearchGatewayEvent event) {
        found = event;
    }

    @Test
    public void startSearchesTheLanAndRecordsTheHubsAddress() throws Exception {
        standIn.server.addLanHub("127.0.0.2", "hub-lan-1");
        HubSearch.setSearchHost(standIn.context, "127.0.0.2");
        EventBus.getDefault().register(this);
        // on Wi-Fi the start searches the LAN
        ConnectivityManager connectivity = standIn.context.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is active, which is the case in which connect searches the
        // LAN.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ConnectionManager.getInstance().connect();
        // until polls until the handler has stored an event and returns it.
        assertEquals("hub-lan-1", StandIn.until(() -> found).getUid());
        assertEquals("127.0.0.2", BaseDataProvider.getLanIp(standIn.context, "hub-lan-1"));
    }
}
