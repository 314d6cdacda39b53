/*
 * Checks the device widget from start to finish. It sets up a family with one hub and one device
 * in a room on the server, logs in and places the widget so that its service builds a view
 * factory. It then reads the factory's rows back. A tap broadcast to the provider carrying row
 * position 0 must then lead the server to store a status row for that device.
 */
package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.appwidget.util.WidgetActions;
import com.zenlavex.homemate.device.home.HomeFragmentTest;
import com.zenlavex.homemate.user.family.StandInSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 桌面的设备小部件：列出家庭设备，点一个开关它
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesWidgetTest extends WidgetTestBase {

    @Test
    public void devicesWidgetListsFamilyDevicesAndSwitchesOneOnTap() throws Exception {
        String[] ids = HomeFragmentTest.family(server);
        // ids[0] is passed where a user id goes and ids[1] where the family id goes, matching the
        // order family returns them in.
        server.addHub(ids[0], ids[1], HUB, "standin-hub", 113);
        String deviceId = server.addDevice(ids[1], "roomId", server.addRoom(ids[1], "Living"), "uid", HUB,
                "deviceType", 0, "deviceName", "Lamp");
        HomeFragmentTest.login();
        DeviceWidgetManageService service = addWidget(DevicesWidgetProvider.class, R.layout.appwidget_devices,
                DeviceWidgetManageService.class);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        // The factory is taken straight from the service, so onCreate is called by hand before its
        // rows are read.
        factory.onCreate();
        // The count is polled rather than read once, so the test waits until the single device is
        // listed.
        StandInSession.waitFor(() -> factory.getCount() == 1);
        assertEquals("Lamp", name(factory, 0));

        context.sendBroadcast(new Intent(context, DevicesWidgetProvider.class)
                .setAction(WidgetActions.ACTION_DEVICE_GRID_ITEM_CLICK).putExtra("position", 0));
        // The tap counts as handled once any deviceStatus row for this device has value1 equal to
        // 0.
        StandInSession.waitFor(() -> server.getRows("deviceStatus").stream()
                .anyMatch(row -> deviceId.equals(row.optString("deviceId")) && row.optInt("value1") == 0));
    }
}
