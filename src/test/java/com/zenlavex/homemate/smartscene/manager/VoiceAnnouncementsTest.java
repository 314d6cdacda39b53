package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HubMixServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VoiceAnnouncementsTest {
    private HubMixServer hm;

    @After
    public void tearDown() {
        hm.stop();
    }

    /** A new MixPad statement: a phrase the MixPad already has is refused, a new one goes back to the caller. */
    @Test
    public void addStatement() throws Exception {
        hm = new HubMixServer();
        hm.server.addHub(hm.userId, hm.familyId, "mp-v", "mixpad-1", 114);
        hm.server.addRow("linkageCondition", "familyId", hm.familyId, "linkageType", 8, "authorizedId", "开灯",
                "deviceId", hm.row("device", "uid", "mp-v").optString("deviceId"));
        hm.login();
        Activity host = hm.open(Activity.class);
        Bundle args = new Bundle();
        args.putInt("executive_action_key", 3);
        args.putSerializable("device", DeviceManager.getInstance().getMixPadDevice("mp-v"));
        MixPadVoiceAnnouncementsFragment fragment = new MixPadVoiceAnnouncementsFragment();
        fragment.setArguments(args);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText content = host.findViewById(R.id.et_content);
        content.setText("开灯");
        host.findViewById(R.id.tv_operate).performClick();
        assertEquals(host.getString(R.string.mixpad_individuation_word_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        ShadowLooper.idleMainLooper();
        content.setText("关灯");
        host.findViewById(R.id.tv_operate).performClick();
        assertTrue(host.isFinishing());
        Intent result = shadowOf(host).getResultIntent();
        assertEquals("关灯", result.getStringExtra("textContent"));
        assertTrue(result.getBooleanExtra("addTextContent", false));
    }
}
