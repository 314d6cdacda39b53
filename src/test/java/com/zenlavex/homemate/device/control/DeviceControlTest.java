package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.device.HomeDevices;
import com.zenlavex.homemate.view.custom.Curtain2HalvesDragView;
import com.zenlavex.homemate.view.custom.ThreeLevelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    private HomeDevices home;

    @Before
    public void setUp() throws Exception {
        home = new HomeDevices();
    }

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    /** The AC panel opened from the home page sends the cold mode and shows it once the hub reports it */
    @Test
    public void acPanelSendsColdMode() throws Exception {
        String deviceId = home.addDevice("deviceType", 36, "deviceName", "Panel", "model", "ACPANEL");
        // The cast fails if open returns a different screen for this device type and model.
        AcPanelControlActivity panel = (AcPanelControlActivity) home.open(deviceId);
        panel.findViewById(R.id.irBtn_line_1_2).performClick();
        // Only the low byte of value1 is compared, so any higher bits the panel sets do not affect
        // the check.
        assertEquals(1, home.statusOnServer(deviceId, "value2", 1).optInt("value1") & 0xff);
        // The text changes only after the hub reports the new state, so this waits rather than
        // checking once.
        HomeDevices.waitFor(() -> ((TextView) panel.findViewById(R.id.tv_state_content)).getText().toString()
                .contains(panel.getString(R.string.conditioner_cold)));
    }

    /** The light sensor shows the level of the reading the hub reports */
    @Test
    public void lightSensorShowsReportedLevel() throws Exception {
        String deviceId = home.addDevice("deviceType", 18, "deviceName", "Lux");
        LightSensorActivity screen = (LightSensorActivity) home.open(deviceId);
        ThreeLevelView bar = screen.findViewById(R.id.levelBar);
        // levelArray is private, so it is read by reflection; its first entry is compared with the
        // expected level.
        Field level = ThreeLevelView.class.getDeclaredField("levelArray");
        level.setAccessible(true);
        // The reported reading of 800 must show as level "3" below.
        home.server.report(42, deviceId, "value1", 800);
        HomeDevices.waitFor(() -> "3".equals(((String[]) level.get(bar))[0]));
    }

    /** A curtain dragged fully open is sent as its open percentage */
    @Test
    public void curtainDraggedOpenIsSent() throws Exception {
        String deviceId = home.addDevice("deviceType", 8, "deviceName", "Drapes");
        CurtainCommonActivity screen = (CurtainCommonActivity) home.open(deviceId);
        // The drag view has no id lookup here; it is found by type in the decor view tree.
        View curtain = find(screen.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0, so the down event lands at a third of the width and the move and
            // up land at x 0; all three share one timestamp and y 1.
            curtain.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == 0 ? curtain.getWidth() / 3f : 0, 1, 0));
        }
        // This call is the test's only check that value1 100 reached the server; its return value
        // is not used.
        home.statusOnServer(deviceId, "value1", 100);
    }

    /** Two devices switched off at once: both are sent, and each caller gets the result of its own command */
    @Test
    public void controlsSentTogetherEachGetTheirResult() throws Exception {
        String lamp = home.addDevice("deviceType", 1, "deviceName", "Lamp");
        String socket = home.addDevice("deviceType", 1, "deviceName", "Socket");
        home.showHome();
        // A thread-safe list is used because the callbacks and the waiting loop below may run on
        // different threads.
        List<String> results = new CopyOnWriteArrayList<>();
        DeviceControlApi.turnOff(HomeDevices.HUB, lamp, 0, event -> results.add("lamp " + event.getResult()));
        DeviceControlApi.turnOff(HomeDevices.HUB, socket, 0, event -> results.add("socket " + event.getResult()));
        // Both commands are sent before either status is checked, so the two are in flight
        // together.
        home.statusOnServer(lamp, "value1", 1);
        home.statusOnServer(socket, "value1", 1);
        HomeDevices.waitFor(() -> results.size() == 2);
        // Each entry is tagged by its own callback, so "lamp 0" and "socket 0" show that neither
        // result went to the other caller.
        assertEquals(true, results.contains("lamp 0") && results.contains("socket 0"));
    }

    /**
     * Depth-first search that returns the first Curtain2HalvesDragView; a child's match is
     * returned before the parent itself is tested, and null comes back when none exists.
     */
    private static View find(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof Curtain2HalvesDragView ? view : null;
    }
}
