package com.zenlavex.homemate.user.mixpadmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MixpadManagerTest {
    private HubMixServer hm;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        hm.server.addHub(hm.userId, hm.familyId, "mp-a", "mixpad-1", 114);
        hm.server.addRow("mixpadService", "type", 2);
        hm.server.addRow("mixpadBanner", "touchUrl", "https://store.example/skill",
                "imageUrlPhone", new JSONObject().put("imageUrlPhoneZh", "https://img.example/1.png"));
        hm.login();
    }

    @After
    public void tearDown() {
        hm.stop();
    }

    /** The manager loads the MixPad's services and banners; the keyboard entry opens the selected MixPad's keys. */
    @Test
    public void manageMixPad() {
        Activity manager = Robolectric.buildActivity(MixpadManagerActivity.class).setup().get();
        View music = manager.findViewById(R.id.ll_music);
        HubMixServer.until(() -> music.getVisibility() == View.GONE);
        ViewPager pages = find(manager.findViewById(R.id.banner));
        assertEquals(1, pages.getAdapter().getCount());
        manager.findViewById(R.id.ll_keyboard).performClick();
        Intent keys = shadowOf(manager).getNextStartedActivity();
        assertEquals(MixPadKeySetActivity.class.getName(), keys.getComponent().getClassName());
        assertEquals("mp-a", ((Device) keys.getSerializableExtra("device")).getUid());
    }

    static ViewPager find(View view) {
        return view instanceof ViewPager ? (ViewPager) view : find(((ViewGroup) view).getChildAt(0));
    }
}
