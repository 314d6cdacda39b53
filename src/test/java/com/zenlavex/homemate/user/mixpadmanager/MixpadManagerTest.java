package com.zenlavex.homemate.user.mixpadmanager;

import static com.zenlavex.homemate.device.HubMixServer.next;
import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.stub.music.MusicServiceStandIn;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MixpadManagerTest {
    private HubMixServer hm;
    private final MusicServiceStandIn music = new MusicServiceStandIn();
    private Activity manager;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        hm.server.addHub(hm.userId, hm.familyId, "mp-a", "mixpad-1", 114);
        hm.server.addRow("gateway", "uid", "mp-a", "systemVersion", "4.5.0.20200101");
        hm.server.addRow("mixpadService", "type", 2);
        hm.server.addRow("mixpadBanner", "touchUrl", "https://store.example/skill",
                "imageUrlPhone", new JSONObject().put("imageUrlPhoneZh", "https://img.example/1.png"));
        BaseHttpRequest.setHost(hm.context, BaseHttpRequest.HOST_MUSIC, "http://127.0.0.1:" + music.start());
        music.addPack("year", "One year", "99.00");
        hm.login();
        // 主界面“我的”tab 的 MixPad 一项打开管理页
        MainActivity main = hm.open(MainActivity.class);
        main.findViewById(R.id.main_tab_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.personal_mixpad).performClick();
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
        until(() -> musicEntry.getVisibility() == View.GONE);
        ViewPager pages = HubMixServer.find(manager.findViewById(R.id.banner), v -> v instanceof ViewPager);
        assertEquals(1, pages.getAdapter().getCount());
        manager.findViewById(R.id.ll_keyboard).performClick();
        assertEquals("mp-a", ((Device) next(manager, MixPadKeySetActivity.class).getIntent().getSerializableExtra("device")).getUid());
    }

    /** Music of a MixPad without the service: the service page offers to open it at the first pack's price. */
    @Test
    public void openMusicServiceOffer() {
        manager.findViewById(R.id.ll_music).performClick();
        until(() -> shadowOf(manager).peekNextStartedActivity() != null);
        Activity service = next(manager, MusicServiceActivity.class);
        assertEquals(service.getString(R.string.open_music_service), ((TextView) service.findViewById(R.id.tvMusicService)).getText().toString());
        TextView pay = service.findViewById(R.id.tvWeChatPay);
        until(() -> pay.getText().toString().contains("99.00"));
    }
}
