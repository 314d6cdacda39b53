package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HubMixServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MixPadBindTest {
    private HubMixServer hm;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        hm.server.addQrCode("tok-1", "mp-new");
        hm.login();
    }

    @After
    public void tearDown() {
        hm.stop();
    }

    /** The MixPad's QR code names it; confirming binds it to the current family. */
    @Test
    public void scanAndBindMixPad() {
        BaseActivity scan = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MixPadQrScanPresenter(scan, null).handleQrCode(null, "https://qr.example/mixpad?v=1&content=tok-1");
        HubMixServer.until(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(MixPadScanResultActivity.class.getName(), next.getComponent().getClassName());
        MixPadScanResultActivity result = Robolectric.buildActivity(MixPadScanResultActivity.class, next).setup().get();
        result.findViewById(R.id.btn_mixpad_bind).performClick();
        HubMixServer.until(result::isFinishing);
        assertEquals(hm.familyId, hm.row("userGatewayBind", "uid", "mp-new").optString("familyId"));
        assertNotNull(DeviceManager.getInstance().getMixPadDevice("mp-new"));
    }
}
