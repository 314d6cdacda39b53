/*
 * Tests of the offline-device diagnosis reached from the home page. Each test builds its own
 * HomeDevices and adds devices to it. diagnose() then marks one device offline, shows the home
 * page, waits for that device's row, clicks it and presses the diagnose button in the dialog that
 * pops up. It returns the page that opens next. A Wi-Fi socket leads to a page titled with its
 * name. A light whose hub is offline leads to a list with a hub tip row first and the light after
 * it.
 */
package com.zenlavex.homemate.device.manage;

import static com.zenlavex.homemate.device.HomeDevices.follow;
import static com.zenlavex.homemate.device.HomeDevices.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.HomeDevices;
import com.zenlavex.homemate.device.HubMixServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 首页点离线设备：提示框的"诊断"打开 wifi 设备的诊断页，或主机不在线的诊断页（列出主机下的设备）
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {
    private HomeDevices home;

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    /** 设备离线，在首页点它的行，在提示框里点"诊断"，返回打开的页面 */
    private Activity diagnose(String deviceId) throws Exception {
        // The offline status row is added before showHome, so the home page shows the device as
        // offline when it loads.
        home.server.addRow("deviceStatus", "deviceId", deviceId, "online", 0);
        home.showHome();
        // A one-element array lets the lambda store the view it finds, which is then clicked
        // outside the lambda.
        View[] row = new View[1];
        // A view matches only if it has the home item id and its R.id.device tag is a Device with
        // this deviceId. Rows for other devices are skipped.
        waitFor(() -> (row[0] = HubMixServer.find(home.main.getWindow().getDecorView(), v -> v.getId() == R.id.home_device_item
                && v.getTag(R.id.device) instanceof Device && deviceId.equals(((Device) v.getTag(R.id.device)).getDeviceId()))) != null);
        row[0].performClick();
        HubMixServer.click(ShadowDialog.getLatestDialog(), home.context.getString(R.string.diagnose));
        return follow(home.main);
    }

    @Test
    public void offlineWifiSocket() throws Exception {
        home = new HomeDevices();
        String socket = home.server.addDevice(home.familyId, "roomId", home.roomId, "uid", "socket-uid", "deviceType", 29,
                "deviceName", "Desk socket");
        Activity page = diagnose(socket);
        // wifi 设备的诊断页以该设备命名
        HubMixServer.view(page.getWindow().getDecorView(), "Desk socket");
    }

    @Test
    public void lightOfOfflineHub() throws Exception {
        home = new HomeDevices();
        home.addDevice("deviceType", 44, "deviceName", "Hub");
        String light = home.addDevice("deviceType", 1, "deviceName", "Ceiling");
        Activity page = diagnose(light);
        ListView devices = page.findViewById(R.id.listview);
        // Position 0 is the tip row for the offline hub, so the light's Device sits at position 1.
        assertEquals(light, ((Device) devices.getItemAtPosition(1)).getDeviceId());
        // 主机（不是 MixPad）不在线的提示
        TextView tip = devices.getAdapter().getView(0, null, devices).findViewById(R.id.tvTip1);
        assertEquals(page.getString(R.string.hub_zigbee_offline_tip, page.getString(R.string.device_add_host)), tip.getText().toString());
    }
}
