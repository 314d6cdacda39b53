/*
 * UI tests of the MixPad manager page, run on a HubMixServer rather than on StandInSession. setUp
 * seeds one hub, its gateway row, two devices, a service row and a banner. It also starts a music
 * service on a local port and points the app's music host at it. After login it opens the manager
 * page from the personal tab of MainActivity. tearDown stops both servers. The tests check the
 * banner and keys entry, how device binds are saved and cleared, and the offer to open music.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import static com.zenlavex.homemate.device.HubMixServer.next;
import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.device.mixpad.MixPadBindActivity;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.stub.music.MusicServiceStandIn;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MixpadManagerTest {
    /**
     * A new instance is built for each test in setUp and stopped in tearDown.
     */
    private HubMixServer hm;
    /**
     * JUnit creates a new test object for each test, so each test gets its own music service,
     * started in setUp.
     */
    private final MusicServiceStandIn music = new MusicServiceStandIn();
    /**
     * The manager page opened in setUp, where every test starts.
     */
    private Activity manager;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        // The hub's uid, mp-a, is what manageMixPad expects in the device passed to the keys page.
        hm.server.addHub(hm.userId, hm.familyId, "mp-a", "mixpad-1", 114);
        hm.server.addRow("gateway", "uid", "mp-a", "systemVersion", "4.5.0.20200101");
        // Lamp is placed in room Hall, and Fan gets no room. mixPadDevices looks for Hall as a
        // group label.
        hm.server.addDevice(hm.familyId, "deviceType", 0, "deviceName", "Lamp", "roomId", hm.server.addRoom(hm.familyId, "Hall"));
        hm.server.addDevice(hm.familyId, "deviceType", 0, "deviceName", "Fan");
        hm.server.addRow("mixpadService", "type", 2);
        // One banner row, so the banner's pager must show exactly one page.
        hm.server.addRow("mixpadBanner", "touchUrl", "https://store.example/skill",
                "imageUrlPhone", new JSONObject().put("imageUrlPhoneZh", "https://img.example/1.png"));
        // start() returns the music service's port. Music requests from the app go to that local
        // port.
        BaseHttpRequest.setHost(hm.context, BaseHttpRequest.HOST_MUSIC, "http://127.0.0.1:" + music.start());
        // The first pack's price, 99.00, is what the music service page has to display.
        music.addPack("year", "One year", "99.00");
        hm.login();
        // 主界面“我的”tab 的 MixPad 一项打开管理页
        MainActivity main = hm.open(MainActivity.class);
        main.findViewById(R.id.main_tab_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.personal_mixpad).performClick();
        // HubMixServer.next returns the started activity itself, which is kept as manager.
        manager = next(main, MixpadManagerActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        music.stop();
        hm.stop();
    }

    /** The manager shows the MixPad's services (no music here) and banners; the keyboard entry opens its keys. */
    @Test
    public void manageMixPad() {
        View musicEntry = manager.findViewById(R.id.ll_music);
        // The entry is hidden only after the service data loads, so the test polls.
        until(() -> musicEntry.getVisibility() == View.GONE);
        // find returns the first view under the banner that passes the check, here the ViewPager.
        ViewPager pages = HubMixServer.find(manager.findViewById(R.id.banner), v -> v instanceof ViewPager);
        assertEquals(1, pages.getAdapter().getCount());
        manager.findViewById(R.id.ll_keyboard).performClick();
        assertEquals("mp-a", ((Device) next(manager, MixPadKeySetActivity.class).getIntent().getSerializableExtra("device")).getUid());
    }

    /** Devices entry: devices are grouped by their room; the devices ticked are saved as the MixPad's binds on the server
     *  and ticked when it opens again. */
    @Test
    public void mixPadDevices() {
        Activity page = openDevices();
        // Looks up the Hall label in the device list, the room group that contains Lamp.
        HubMixServer.view(page.findViewById(R.id.lv_lock_members), "Hall");
        rowOf(page, "Lamp").performClick();
        rowOf(page, "Fan").performClick();
        page.findViewById(R.id.btn_lock_add_member).performClick();
        until(page::isFinishing);
        // The MixPad's deviceId comes from the Device extra that opened this page.
        String mixPad = ((Device) page.getIntent().getSerializableExtra("device")).getDeviceId();
        // Each ticked device gets a remoteBind row whose bindedDeviceId is the device's id and
        // whose deviceId is the MixPad's.
        JSONObject lamp = hm.row("remoteBind", "bindedDeviceId", hm.row("device", "deviceName", "Lamp").optString("deviceId"));
        JSONObject fan = hm.row("remoteBind", "bindedDeviceId", hm.row("device", "deviceName", "Fan").optString("deviceId"));
        assertEquals(mixPad, lamp.optString("deviceId"));
        assertEquals(mixPad, fan.optString("deviceId"));
        // Reopening reloads the binds from the server, so Lamp must show as ticked.
        page = openDevices();
        assertTrue(((CheckBox) rowOf(page, "Lamp").findViewById(R.id.cbDevice)).isChecked());
        rowOf(page, "Fan").performClick();
        page.findViewById(R.id.btn_lock_add_member).performClick();
        // Unticking Fan and saving marks its bind row with delFlag 1, and that row can still be
        // read by its remoteBindId.
        until(() -> hm.row("remoteBind", "remoteBindId", fan.optString("remoteBindId")).optInt("delFlag") == 1);
    }

    private Activity openDevices() {
        // the manager takes no second tap within 800 ms
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        manager.findViewById(R.id.ll_device).performClick();
        Activity page = next(manager, MixPadBindActivity.class);
        // Rows appear only after the device data loads.
        until(() -> ((ListView) page.findViewById(R.id.lv_lock_members)).getChildCount() > 0);
        return page;
    }

    private static View rowOf(Activity page, String name) {
        // The parent of the name view is the clickable row that also holds the cbDevice checkbox.
        return (View) HubMixServer.view(page.findViewById(R.id.lv_lock_members), name).getParent();
    }

    /** Music of a MixPad without the service: the service page offers to open it at the first pack's price. */
    @Test
    public void openMusicServiceOffer() {
        manager.findViewById(R.id.ll_music).performClick();
        // The service page starts asynchronously, so the test polls with peek, which leaves the
        // intent for next to consume.
        until(() -> shadowOf(manager).peekNextStartedActivity() != null);
        Activity service = next(manager, MusicServiceActivity.class);
        // This MixPad has no music service, so the label offers to open one.
        assertEquals(service.getString(R.string.open_music_service), ((TextView) service.findViewById(R.id.tvMusicService)).getText().toString());
        TextView pay = service.findViewById(R.id.tvWeChatPay);
        // The price from the first pack is filled in asynchronously, so the test polls for 99.00
        // in the pay text.
        until(() -> pay.getText().toString().contains("99.00"));
    }
}
