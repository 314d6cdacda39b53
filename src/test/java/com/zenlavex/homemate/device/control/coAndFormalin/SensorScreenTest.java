/*
 * Robolectric tests of two sensor screens opened from the home page through HomeDevices. One
 * screen shows a value the hub reports, the other sends a chosen alarm level and shows it once the
 * server has stored it. Each test uses a new HomeDevices, stopped afterwards.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HomeDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorScreenTest {
    private HomeDevices home;

    @Before
    public void setUp() throws Exception {
        home = new HomeDevices();
    }

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    /** The air monitor opened from the home page shows the PM2.5 reading the hub reports */
    @Test
    public void airMonitorShowsReportedPm25() throws Exception {
        String deviceId = home.addDevice("deviceType", 129, "deviceName", "Air");
        AirmonitorStatusActivity screen = (AirmonitorStatusActivity) home.open(deviceId);
        // The report carries pm25, temperature, humidity and timestamp, but only pm25 is checked
        // on screen.
        home.server.report(143, deviceId, "pm25", 80, "temperature", 253, "humidity", 45, "timestamp", 1700000000);
        HomeDevices.waitFor(() -> "80".equals(((TextView) screen.findViewById(R.id.tvValue)).getText().toString()));
    }

    /** The CO sensor's alarm level chosen on its arm page is sent, and shown once the server takes it */
    @Test
    public void coAlarmLevelIsSentAndShown() throws Exception {
        Activity status = home.open(home.addDevice("deviceType", 66, "deviceName", "CO"));
        status.findViewById(R.id.coFormalinArmSet).performClick();
        // follow returns the activity the status screen started, here the arm set page.
        CoFormalinSensorArmSetActivity arm = (CoFormalinSensorArmSetActivity) HomeDevices.follow(status);
        ((ViewGroup) arm.findViewById(R.id.bottom_level_bar)).getChildAt(0).performClick();
        // The isEmpty test comes first so get(0) is never called on an empty row list while
        // waiting.
        HomeDevices.waitFor(() -> !home.server.getRows("sensorEvent").isEmpty()
                && home.server.getRows("sensorEvent").get(0).optInt("alarmLevel") == 3);
        // The level label is checked only after the server row exists, so it reflects the stored
        // value.
        HomeDevices.waitFor(() -> arm.getString(R.string.arm_level3)
                .equals(((TextView) arm.findViewById(R.id.center_level_show)).getText().toString()));
    }
}
