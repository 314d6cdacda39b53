package com.zenlavex.homemate.device.bind;

import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.stub.music.MusicServiceStandIn;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BindActionTest {
    private HubMixServer hm;
    private final MusicServiceStandIn music = new MusicServiceStandIn();
    /** MixPads of this test only (the app's local store outlives a test) */
    private final String mp1 = "mp-1-" + System.nanoTime(), mp2 = "mp-2-" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        // A new HubMixServer per test, so server rows added here do not leak into other tests.
        hm = new HubMixServer();
        // Both MixPads sit under the same user and family, which is what lets the call list on the
        // first one offer the second.
        hm.server.addHub(hm.userId, hm.familyId, mp1, "mixpad-1", 114);
        hm.server.addHub(hm.userId, hm.familyId, mp2, "mixpad-1", 114);
        // The key is a sub-device of mp1; open() later fetches it as the first sub-device of that
        // MixPad.
        String key = hm.server.addDevice(hm.familyId, "uid", mp1, "deviceType", 96, "deviceName", "Key 1");
        // the key's call page bind, kept by the server from an earlier session
        hm.server.addRow("remoteBind", "remoteBindId", "rb-1", "uid", mp1, "deviceId", key, "bindedDeviceId", key,
                "command", "mixpad card", "value1", 2);
        BaseHttpRequest.setHost(hm.context, BaseHttpRequest.HOST_MUSIC, "http://127.0.0.1:" + music.start());
        // Login comes last so the hubs, key and bind row added above are loaded with it;
        // keyCallsOtherMixPad expects that bind to be listed at once.
        hm.login();
    }

    @After
    public void tearDown() throws Exception {
        music.stop();
        hm.stop();
    }

    /**
     * Opens the chooser with the given selector extra and the key from setUp as the "device"
     * extra.
     */
    private Activity open(String selector) {
        return hm.open(ApplicationAndServiceActivity.class, "select_bind_action", selector,
                "device", DeviceManager.getInstance().getSubDevices(DeviceManager.getInstance().getMixPadDevice(mp1)).get(0));
    }

    /**
     * The chooser must already be finishing, or the assertion fails; the chosen Action travels in
     * its result intent under "action".
     */
    private static Action result(Activity activity) {
        assertTrue(activity.isFinishing());
        return (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
    }

    /**
     * A MixPad key -> applications and services -> voice call -> call another MixPad: the action comes back, is
     * saved on the server as the key's bind and listed with the bind loaded at login; delete removes that one.
     */
    @Test
    public void keyCallsOtherMixPad() {
        Activity keys = hm.open(MixPadKeySetActivity.class, "device", DeviceManager.getInstance().getMixPadDevice(mp1));
        ListView binds = keys.findViewById(R.id.mixPadBindListView);
        // Waits until the bind list shows the single bind added in setUp.
        until(() -> binds.getChildCount() == 1);
        assertEquals(keys.getString(R.string.voice_call_page), rowText(binds, 0, R.id.tvAction));
        ((ListView) keys.findViewById(R.id.mixPadKeyListView)).performItemClick(null, 0, 0);
        // Keeps the intent the key page started for result, so the chooser's result can later be
        // delivered against it.
        Intent chooser = shadowOf(keys).peekNextStartedActivityForResult().intent;
        Activity services = HubMixServer.next(keys, ApplicationAndServiceActivity.class);
        services.findViewById(R.id.ctl_voice_call).performClick();
        // Idling the main looper lets the click's posted work run before the next view is looked
        // up.
        ShadowLooper.idleMainLooper();
        services.findViewById(R.id.tv_call_mixpad).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = services.findViewById(R.id.rcv_mixpad_list);
        // The list holds one MixPad and the clicked entry turns out to be mp2, so the first MixPad
        // is not offered as its own call target.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Action action = result(services);
        assertTrue(ActionChecker.isVoiceIntercom(action));
        // The called MixPad's id travels in the action's pluse data.
        assertEquals(mp2, action.getPluseData());
        // Robolectric does not pass the chooser's result back to the key page, so it is delivered
        // here by hand.
        shadowOf(keys).receiveResult(chooser, Activity.RESULT_OK, shadowOf(services).getResultIntent());
        until(() -> binds.getChildCount() == 2);
        Device mixPad2 = DeviceManager.getInstance().getMixPadDevice(mp2);
        // The new bind row is found by its command and must point at the second MixPad's device
        // id.
        assertEquals(mixPad2.getDeviceId(), hm.row("remoteBind", "command", "voice intercom").optString("bindedDeviceId"));
        assertEquals(keys.getString(R.string.call) + " " + mixPad2.getDeviceName(), rowText(binds, 1, R.id.tvAction));
        // Deletes row 0, the bind from setUp; the server keeps that row and sets its delFlag to 1.
        binds.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        until(() -> binds.getChildCount() == 1);
        assertEquals(1, hm.row("remoteBind", "remoteBindId", "rb-1").optInt("delFlag"));
    }

    /**
     * position is a child index of the ListView, so it only reaches rows that are currently laid
     * out.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** The voice-call selector opens its page directly; the MixPad's own call page can be chosen. */
    @Test
    public void voiceCallPage() {
        // The "select voice call" selector opens the voice call page directly, so no tile is
        // clicked first.
        Activity services = open("select voice call");
        services.findViewById(R.id.tv_voice_call).performClick();
        assertTrue(ActionChecker.isMixPadCall(result(services)));
    }

    /** Music for a MixPad whose music service has run out is refused with a notice. */
    @Test
    public void musicServiceExpired() throws Exception {
        // The status set here for mp1 is what makes the music tile refuse below.
        music.setStatus(mp1, 2, 0);
        Activity services = open("select application and services");
        services.findViewById(R.id.ctl_music).performClick();
        // The notice appears asynchronously, so the test waits for any toast before comparing its
        // text.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(services.getString(R.string.mixpad_music_service_has_expired), ShadowToast.getTextOfLatestToast());
    }
}
