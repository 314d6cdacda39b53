package com.zenlavex.homemate.device.bind;

import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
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
        hm = new HubMixServer();
        hm.server.addHub(hm.userId, hm.familyId, mp1, "mixpad-1", 114);
        hm.server.addHub(hm.userId, hm.familyId, mp2, "mixpad-1", 114);
        hm.server.addDevice(hm.familyId, "uid", mp1, "deviceType", 96, "deviceName", "Key 1");
        BaseHttpRequest.setHost(hm.context, BaseHttpRequest.HOST_MUSIC, "http://127.0.0.1:" + music.start());
        hm.login();
    }

    @After
    public void tearDown() throws Exception {
        music.stop();
        hm.stop();
    }

    private Activity open(String selector) {
        return hm.open(ApplicationAndServiceActivity.class, "select_bind_action", selector,
                "device", DeviceManager.getInstance().getSubDevices(DeviceManager.getInstance().getMixPadDevice(mp1)).get(0));
    }

    private static Action result(Activity activity) {
        assertTrue(activity.isFinishing());
        return (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
    }

    /** A MixPad key -> applications and services -> voice call -> call another MixPad: that is the key's action. */
    @Test
    public void keyCallsOtherMixPad() {
        Activity keys = hm.open(MixPadKeySetActivity.class, "device", DeviceManager.getInstance().getMixPadDevice(mp1));
        ((ListView) keys.findViewById(R.id.mixPadKeyListView)).performItemClick(null, 0, 0);
        Activity services = HubMixServer.next(keys, ApplicationAndServiceActivity.class);
        services.findViewById(R.id.ctl_voice_call).performClick();
        ShadowLooper.idleMainLooper();
        services.findViewById(R.id.tv_call_mixpad).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = services.findViewById(R.id.rcv_mixpad_list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Action action = result(services);
        assertTrue(ActionChecker.isVoiceIntercom(action));
        assertEquals(mp2, action.getPluseData());
    }

    /** The voice-call selector opens its page directly; the MixPad's own call page can be chosen. */
    @Test
    public void voiceCallPage() {
        Activity services = open("select voice call");
        services.findViewById(R.id.tv_voice_call).performClick();
        assertTrue(ActionChecker.isMixPadCall(result(services)));
    }

    /** Music for a MixPad whose music service has run out is refused with a notice. */
    @Test
    public void musicServiceExpired() throws Exception {
        music.setStatus(mp1, 2, 0);
        Activity services = open("select application and services");
        services.findViewById(R.id.ctl_music).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(services.getString(R.string.mixpad_music_service_has_expired), ShadowToast.getTextOfLatestToast());
    }
}
