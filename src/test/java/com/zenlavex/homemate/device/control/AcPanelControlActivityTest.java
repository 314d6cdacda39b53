package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HomeDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcPanelControlActivityTest {
    private HomeDevices home;

    @After
    public void tearDown() {
        home.stop();
    }

    /** The panel opened from the home page sends the cold mode and shows it once the hub reports it */
    @Test
    public void coldModeIsSentAndShown() throws Exception {
        home = new HomeDevices();
        String deviceId = home.addDevice("deviceType", 36, "deviceName", "Panel", "model", "ACPANEL");
        AcPanelControlActivity panel = (AcPanelControlActivity) home.open(deviceId);
        panel.findViewById(R.id.irBtn_line_1_2).performClick();
        assertEquals(1, home.statusOnServer(deviceId, "value2", 1).optInt("value1") & 0xff);
        HomeDevices.waitFor(() -> ((TextView) panel.findViewById(R.id.tv_state_content)).getText().toString()
                .contains(panel.getString(R.string.conditioner_cold)));
    }
}
