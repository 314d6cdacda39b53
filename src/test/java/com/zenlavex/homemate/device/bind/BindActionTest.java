package com.zenlavex.homemate.device.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BindActionTest {
    private HubMixServer hm;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        hm.server.addHub(hm.userId, hm.familyId, "mp-a", "mixpad-1", 114);
        hm.server.addHub(hm.userId, hm.familyId, "mp-b", "mixpad-1", 114);
        hm.server.addDevice(hm.familyId, "uid", "mp-a", "deviceType", 96, "deviceName", "Key 1");
        hm.login();
    }

    @After
    public void tearDown() {
        hm.stop();
    }

    /** A MixPad key -> applications and services -> voice call -> call another MixPad: the screen returns that action. */
    @Test
    public void keyCallsOtherMixPad() {
        Intent intent = new Intent(hm.context, MixPadKeySetActivity.class).putExtra("device", DeviceManager.getInstance().getMixPadDevice("mp-a"));
        Activity keys = Robolectric.buildActivity(MixPadKeySetActivity.class, intent).setup().get();
        ((ListView) keys.findViewById(R.id.mixPadKeyListView)).performItemClick(null, 0, 0);
        Activity services = Robolectric.buildActivity(ApplicationAndServiceActivity.class, shadowOf(keys).getNextStartedActivity()).setup().get();
        services.findViewById(R.id.ctl_voice_call).performClick();
        ShadowLooper.idleMainLooper();
        services.findViewById(R.id.tv_call_mixpad).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = services.findViewById(R.id.rcv_mixpad_list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_view).performClick();
        assertTrue(services.isFinishing());
        Action action = (Action) shadowOf(services).getResultIntent().getSerializableExtra("action");
        assertTrue(ActionChecker.isVoiceIntercom(action));
        assertEquals("mp-b", action.getPluseData());
    }
}
