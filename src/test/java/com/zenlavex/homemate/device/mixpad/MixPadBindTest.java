/*
 * Tests for binding a MixPad from a scanned QR code. setUp registers QR token tok-1 for MixPad uid
 * mp-new, logs in and opens a plain BaseActivity. Two tests use that activity to host a
 * MixPadQrScanPresenter directly. The full path starts from MainActivity: a scan result comes back
 * to it, QrCodeResultActivity resolves the token, and MixPadScanResultActivity binds the device.
 * The bind is checked through the server's userGatewayBind row and DeviceManager. A token the
 * server does not know ends in a dialog, and the scan screen closes after it.
 */
package com.zenlavex.homemate.device.mixpad;

import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aztech.AztechKyla.R;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.QrCodeResultActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HubMixServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MixPadBindTest {
    private HubMixServer hm;
    /**
     * Host screen for the presenter in the tests that skip the scan flow; only expiredCode checks
     * that it finishes.
     */
    private BaseActivity scan;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        // Only tok-1 is known to the server, so the "old" token in expiredCode has no MixPad
        // behind it.
        hm.server.addQrCode("tok-1", "mp-new");
        hm.login();
        scan = hm.open(BaseActivity.class);
    }

    @After
    public void tearDown() {
        hm.stop();
    }

    /** The MixPad's QR code names it; confirming binds it to the current family. */
    @Test
    public void scanAndBindMixPad() {
        // 首页的扫码按钮从主界面以请求码 30 打开扫码界面，扫到的码回到主界面
        MainActivity main = hm.open(MainActivity.class);
        Intent capture = new Intent(main, CaptureActivity.class);
        // Request code 30 is kept in capture so receiveResult can hand the result back as the
        // answer to this same request.
        main.startActivityForResult(capture, 30);
        HubMixServer.next(main, CaptureActivity.class);
        // Delivers RESULT_OK with the scanned URL under CaptureActivity.SCAN_RESULT. This URL
        // carries a v parameter before content.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.SCAN_RESULT, "https://qr.example/mixpad?v=1&content=tok-1"));
        QrCodeResultActivity scanned = HubMixServer.next(main, QrCodeResultActivity.class);
        // The result screen is started only after the token is looked up on the server, so the
        // test waits for it to be queued before taking it with next.
        until(() -> shadowOf(scanned).peekNextStartedActivity() != null);
        MixPadScanResultActivity result = HubMixServer.next(scanned, MixPadScanResultActivity.class);
        result.findViewById(R.id.btn_mixpad_bind).performClick();
        until(result::isFinishing);
        // The bind row for mp-new carries the logged-in family's id, and DeviceManager now returns
        // a MixPad device for that uid.
        assertEquals(hm.familyId, hm.row("userGatewayBind", "uid", "mp-new").optString("familyId"));
        assertNotNull(DeviceManager.getInstance().getMixPadDevice("mp-new"));
    }

    /** A code whose content follows the query mark at once names the MixPad too. */
    @Test
    public void contentRightAfterQueryMark() {
        // The first argument is null. The URL's only parameter, content, comes right after the
        // question mark.
        new MixPadQrScanPresenter(scan, null).handleQrCode(null, "https://qr.example/mixpad?content=tok-1");
        until(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals("mp-new", HubMixServer.next(scan, MixPadScanResultActivity.class).getIntent().getStringExtra("uid"));
    }

    /** A code the cloud no longer knows is reported as expired, and the scan screen closes. */
    @Test
    public void expiredCode() {
        new MixPadQrScanPresenter(scan, null).handleQrCode(null, "https://qr.example/mixpad?content=old");
        until(() -> ShadowDialog.getLatestDialog() != null);
        HubMixServer.click(ShadowDialog.getLatestDialog(), scan.getString(R.string.uic_btn_know));
        // Pressing the dialog's acknowledge button is enough to finish the scan screen; no waiting
        // is done after the click.
        assertTrue(scan.isFinishing());
    }
}
