package com.zenlavex.homemate.user.mixpadmanager.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.stub.music.MusicServiceStandIn;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private HubMixServer hm;
    private final MusicServiceStandIn music = new MusicServiceStandIn();

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        hm.server.addHub(hm.userId, hm.familyId, "mp-a", "mixpad-1", 114);
        hm.server.addRow("gateway", "uid", "mp-a", "systemVersion", "4.5.0.20200101");
        BaseHttpRequest.setHost(hm.context, BaseHttpRequest.HOST_MUSIC, "http://127.0.0.1:" + music.start());
        music.addPack("year", "One year", "99.00");
        hm.login();
    }

    @After
    public void tearDown() throws Exception {
        music.stop();
        hm.stop();
    }

    /** Music of a MixPad without the service: the service screen offers to open it with the first pack's price. */
    @Test
    public void openMusicServiceOffer() {
        Activity manager = Robolectric.buildActivity(MixpadManagerActivity.class).setup().get();
        manager.findViewById(R.id.ll_music).performClick();
        HubMixServer.until(() -> shadowOf(manager).peekNextStartedActivity() != null);
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(MusicServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MusicStatusChecker.STATUS_NOT_OPENED, next.getIntExtra(MusicStatusChecker.EXTRA_MUSIC_STATUS, -1));
        Activity service = Robolectric.buildActivity(MusicServiceActivity.class, next).setup().get();
        assertEquals(service.getString(R.string.open_music_service), ((TextView) service.findViewById(R.id.tvMusicService)).getText().toString());
        TextView pay = service.findViewById(R.id.tvWeChatPay);
        HubMixServer.until(() -> pay.getText().toString().contains("99.00"));
        assertTrue(music.getPaths().contains("music/queryServiceStatus"));
    }
}
