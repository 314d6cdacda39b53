package com.zenlavex.homemate.device.vrv;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HomeDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrvControlActivityTest {
    private HomeDevices home;

    @After
    public void tearDown() {
        home.stop();
    }

    /** Cooling chosen while the unit is off turns it on with the cool mode, and the screen shows the hub's report */
    @Test
    public void coolTurnsTheUnitOn() throws Exception {
        home = new HomeDevices();
        String deviceId = home.addDevice("deviceType", 36, "deviceName", "Vrv", "model", "VRV");
        VrvControlActivity vrv = (VrvControlActivity) home.open(deviceId);
        vrv.findViewById(R.id.irBtn_line_1_2).performClick();
        assertEquals(0, home.statusOnServer(deviceId, "value2", VrvStatusHelper.MODE_COOL).optInt("value1"));
        HomeDevices.waitFor(() -> ((TextView) vrv.findViewById(R.id.tv_state_content)).getText().toString()
                .contains(vrv.getString(R.string.conditioner_cold)));
    }
}
