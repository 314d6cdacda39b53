package com.zenlavex.homemate.device.ap;

import static com.zenlavex.homemate.device.HubMixServer.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.util.UrlIntentUtil;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** AP binding of a Wi-Fi socket; the device's hotspot is played on 127.0.0.1:8899. */
@RunWith(RobolectricTestRunner.class)
public class ApBindTest {
    private HubMixServer hm;
    private ServerSocket device;
    /** what the device in AP mode was sent */
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    private ActivityController<ApBindActivity> controller;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        hm.login();
        // The backlog is 5, but the thread below accepts one connection only and ends when that
        // socket closes.
        device = new ServerSocket(ApConfigManager.DEVICE_PORT, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket s = device.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                // Lines are read until the connection closes; the exception raised when tearDown
                // closes the socket is swallowed, so the thread simply stops.
                for (String line; (line = in.readLine()) != null; ) {
                    String cmd = new JSONObject(line).getString("cmd");
                    // deviceInfo gets the MAC and model, wifiList gets one network, and every
                    // other command gets a result of 0.
                    String answer = cmd.equals("deviceInfo") ? "{\"mac\":\"ap-mac-1\",\"modelId\":\"socket-model\"}"
                            : cmd.equals("wifiList") ? "{\"wifiList\":[{\"ssid\":\"home\"}]}" : "{\"result\":0}";
                    // The answer is written before the command is recorded, so once sent holds
                    // three entries the third answer has already been written.
                    s.getOutputStream().write((answer + "\n").getBytes("UTF-8"));
                    sent.add(new JSONObject(line));
                }
            } catch (Exception ignored) {
            }
        }).start();
        // This is set before any screen is built, so every read of the Wi-Fi manager's DHCP info
        // in the test gets this gateway.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi()).setDhcpInfo(dhcp);
    }

    @After
    public void tearDown() throws Exception {
        // Every test sets controller, either through sendWifi or directly, so the screen is
        // destroyed before the device socket and the server go away.
        controller.destroy();
        device.close();
        hm.stop();
    }

    private WifiManager wifi() {
        return (WifiManager) hm.context.getSystemService(Context.WIFI_SERVICE);
    }

    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        // Setting the connection info alone notifies nothing; the broadcast lets the app's
        // connectivity receivers react to the new SSID.
        hm.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** On the device's hotspot, sends it the home Wi-Fi; returns once the device has answered. */
    private ApBindActivity sendWifi() {
        joinWifi("dev-ap");
        Intent intent = new Intent(hm.context, ApBindActivity.class).putExtra("oldSSID", "home").putExtra("password", "secret")
                .putExtra("default_ssid", "dev-ap").putExtra("add_device_scheme", "socket/coco");
        controller = Robolectric.buildActivity(ApBindActivity.class, intent).setup();
        // Three answered commands plus a non-null entityDevice mean the home Wi-Fi has reached the
        // device; sent.get(2) is that third command.
        HubMixServer.until(() -> sent.size() == 3 && controller.get().entityDevice != null);
        return controller.get();
    }

    /** Back on home Wi-Fi the device comes online; it is unbound from anyone else and bound to the family. */
    @Test
    public void bindSocketThroughAccessPoint() {
        ApBindActivity activity = sendWifi();
        assertEquals("secret", sent.get(2).optString("password"));
        joinWifi("home");
        hm.server.deviceOnline("ap-mac-1");
        // pass runs the looper clock on 200 ms a step, so the delayed checks for the device coming
        // online get to run.
        HubMixServer.pass(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ap-mac-1", ((Device) next.getSerializableExtra("device")).getUid());
        // The server's bind row and device row show that the binding landed in this family.
        assertEquals(hm.familyId, hm.row("userGatewayBind", "uid", "ap-mac-1").optString("familyId"));
        assertEquals(43, hm.row("device", "uid", "ap-mac-1").optInt("deviceType"));
    }

    /** From the add-device list: the phone's Wi-Fi and its password are chosen, the hotspot is joined by hand, the Wi-Fi sent. */
    @Test
    public void addDeviceListStartsApBinding() {
        joinWifi("home");
        Intent pick = UrlIntentUtil.createIntent(hm.context, "socket/coco").putExtra("add_device_scheme", "socket/coco");
        ApConfig4Activity choose = HubMixServer.open(ApConfig4Activity.class, pick);
        choose.onItemClick(null, null, 0, 0);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        HubMixServer.<EditText>find(dialog.getWindow().getDecorView(), v -> v instanceof EditText).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handler start the next screen before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        controller = Robolectric.buildActivity(ApBindActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
        HubMixServer.until(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent tips = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ApConfig1TipsActivity.class.getName(), tips.getComponent().getClassName());
        joinWifi("dev-ap");
        // Acts as the tips screen returning after the phone has joined the device's hotspot by
        // hand.
        shadowOf(controller.get()).receiveResult(tips, ApConfig1TipsActivity.RESULT_CONNECTED, null);
        HubMixServer.until(() -> sent.size() == 3);
        assertEquals("home", sent.get(2).optString("ssid"));
        assertEquals("secret", sent.get(2).optString("password"));
    }

    /** A device the family already has is not bound again: the page says so and offers to finish. */
    @Test
    public void deviceAlreadyInFamily() {
        // The hub is added to this family before binding starts, so ap-mac-1 already belongs to
        // the family when the screen checks it.
        hm.server.addHub(hm.userId, hm.familyId, "ap-mac-1", "socket-model", 43);
        ApBindActivity activity = sendWifi();
        joinWifi("home");
        View finish = activity.findViewById(R.id.finishButton);
        HubMixServer.pass(() -> finish.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.device_binded), ((TextView) activity.findViewById(R.id.tipsTextView)).getText().toString());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    /** The device never reaches the cloud: when the countdown ends the device's network is blamed. */
    @Test
    public void deviceNeverOnline() {
        ApBindActivity activity = sendWifi();
        joinWifi("home");
        // The countdown has to run out on the looper clock; pass advances it 200 ms a step until
        // the count is negative and a dialog is showing.
        HubMixServer.pass(() -> activity.countdownTime < 0 && ShadowDialog.getLatestDialog() != null);
        HubMixServer.view(ShadowDialog.getLatestDialog(), activity.getString(R.string.device_net_error_tip));
        click(ShadowDialog.getLatestDialog(), activity.getString(R.string.uic_btn_know));
        // Pressing the button ends the binding screen.
        assertTrue(activity.isFinishing());
    }
}
