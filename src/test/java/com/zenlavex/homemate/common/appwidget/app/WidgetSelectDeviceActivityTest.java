/*
 * Drives the configure screen of the single-device widget. Two devices are added in two rooms, and
 * the activity is launched with a configure intent carrying widget id 7; its list must show both
 * devices. The test opens the room tab of the filter menu by walking the view tree, clicks the Bed
 * row and expects only Fan. Clicking that row must finish the screen with RESULT_OK and broadcast
 * the chosen Device together with the widget id. text and names read labels out of views.
 */
package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.home.HomeFragmentTest;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * 单设备小部件的配置界面：DeviceFilterMenu 按房间筛选设备，选中一个设备后交给小部件
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSelectDeviceActivityTest {
    private static final String HUB = "hub00000000000000000000000000001";
    private final StandInServer server = new StandInServer();

    @After
    public void tearDown() {
        // Closes this test's server so the next test starts with a fresh one.
        HomeFragmentTest.close(server);
    }

    @Test
    public void filtersByRoomAndGivesThePickedDeviceToTheWidget() throws Exception {
        String familyId = HomeFragmentTest.family(server)[1];
        server.addDevice(familyId, "roomId", server.addRoom(familyId, "Living"), "uid", HUB, "deviceType", 0, "deviceName", "Lamp");
        server.addDevice(familyId, "roomId", server.addRoom(familyId, "Bed"), "uid", HUB, "deviceType", 1, "deviceName", "Fan");
        HomeFragmentTest.login();
        // Widget id 7 must come back unchanged as extra_appwidget_id in the broadcast.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        Activity screen = Robolectric.buildActivity(WidgetSelectDeviceActivity.class, configure).setup().get();
        ListView devices = screen.findViewById(R.id.devices_lv);
        assertTrue(names(devices).contains("Lamp") && names(devices).contains("Fan"));

        // 打开“房间”筛选，选 Bed
        ViewGroup menu = screen.findViewById(R.id.dropDownMenu);
        // The menu's first child holds the tabs. The last tab is taken as the room tab, and
        // clicking its first child opens it.
        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        ((ViewGroup) tabs.getChildAt(tabs.getChildCount() - 1)).getChildAt(0).performClick();
        // The popup lists sit under child 2 of the menu's child 2, and the last of them is the
        // room list, which must be visible after the tab click.
        ViewGroup popups = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
        ListView rooms = (ListView) popups.getChildAt(popups.getChildCount() - 1);
        assertEquals(View.VISIBLE, rooms.getVisibility());
        // Each room row is built through the adapter and matched by its text, so the click does
        // not depend on the order of the rows.
        for (int i = 0; i < rooms.getCount(); i++) {
            if (text(rooms.getAdapter().getView(i, null, rooms)).contains("Bed")) {
                rooms.performItemClick(null, i, i);
            }
        }
        // names measures and lays out the list again, so the rows counted are the ones left after
        // filtering.
        assertEquals(List.of("Fan"), names(devices));

        // After filtering, the last child is the Fan row, and clicking it must finish the screen.
        devices.getChildAt(devices.getChildCount() - 1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Takes the first broadcast with action action_single_device_update_ui; get() throws if
        // none was sent, which fails the test.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "action_single_device_update_ui".equals(i.getAction())).findFirst().get();
        assertEquals("Fan", ((Device) broadcast.getSerializableExtra("device")).getDeviceName());
        assertEquals(7, broadcast.getIntExtra("extra_appwidget_id", 0));
    }

    /**
     * Collects the text of the touchable TextViews and then, recursively, the text of each child.
     * A TextView returns only its own text. Text can repeat where touchables and children overlap,
     * which is harmless because callers only test contains.
     */
    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        for (View child : view.getTouchables()) {
            text.append(child instanceof TextView ? ((TextView) child).getText() : "");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : text.toString();
    }

    private static List<String> names(ListView list) {
        // A fixed measure and a 1080x1920 layout make the ListView create child rows without a
        // window.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_device_name);
            // Rows without a tv_device_name view are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
