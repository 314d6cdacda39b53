package com.zenlavex.homemate.device.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApBindTest {
    private HubMixServer hm;
    private ServerSocket deviceSocket;
    /** what the device in AP mode was sent */
    private final List<JSONObject> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
        hm.login();
        // the Wi-Fi device in AP mode: the phone reaches it at the hotspot's gateway, port 8899
        deviceSocket = new ServerSocket(ApConfigManager.DEVICE_PORT, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket s = deviceSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                OutputStream out = s.getOutputStream();
                for (String line; (line = in.readLine()) != null; ) {
                    JSONObject command = new JSONObject(line);
                    String cmd = command.getString("cmd");
                    String answer = cmd.equals("deviceInfo") ? "{\"mac\":\"ap-mac-1\",\"modelId\":\"socket-model\"}"
                            : cmd.equals("wifiList") ? "{\"wifiList\":[{\"ssid\":\"office\"},{\"ssid\":\"home\"}]}" : "{\"result\":0}";
                    out.write((answer + "\n").getBytes("UTF-8"));
                    synchronized (sent) {
                        sent.add(command);
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf(wifiManager()).setDhcpInfo(dhcp);
    }

    @After
    public void tearDown() throws Exception {
        deviceSocket.close();
        hm.stop();
    }

    private WifiManager wifiManager() {
        return (WifiManager) hm.context.getSystemService(Context.WIFI_SERVICE);
    }

    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager()).setConnectionInfo(info);
        hm.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Wi-Fi sent to the device on its hotspot; back on home Wi-Fi the device comes online and is bound to the family. */
    @Test
    public void bindSocketThroughAccessPoint() {
        joinWifi("dev-ap");
        Intent intent = new Intent(hm.context, ApBindActivity.class).putExtra("oldSSID", "home").putExtra("password", "secret")
                .putExtra("default_ssid", "dev-ap").putExtra("add_device_scheme", "socket/coco").putExtra("deviceTypeName", "Socket");
        ActivityController<ApBindActivity> controller = Robolectric.buildActivity(ApBindActivity.class, intent).setup();
        ApBindActivity activity = controller.get();
        HubMixServer.until(() -> sent.size() == 3 && activity.entityDevice != null);
        assertEquals("secret", sent.get(2).optString("password"));
        joinWifi("home");
        hm.server.deviceOnline("ap-mac-1");
        HubMixServer.pass(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ap-mac-1", ((Device) next.getSerializableExtra("device")).getUid());
        JSONObject bind = hm.row("userGatewayBind", "uid", "ap-mac-1");
        assertEquals(hm.familyId, bind.optString("familyId"));
        assertEquals(43, hm.row("device", "uid", "ap-mac-1").optInt("deviceType"));
        controller.destroy();
    }
}
