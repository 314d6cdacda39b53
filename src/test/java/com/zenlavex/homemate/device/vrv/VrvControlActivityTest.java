package com.zenlavex.homemate.device.vrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.HomeDevices;
import com.zenlavex.homemate.util.NumberUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VrvControlActivityTest {
    private HomeDevices home;

    @After
    public void tearDown() throws Exception {
        if (home != null) {
            home.stop();
        }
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

    /** High wind chosen stays high once the hub's report (wind level in the top byte of value3) arrives */
    @Test
    public void highWindShowsAfterTheReport() throws Exception {
        home = new HomeDevices();
        String deviceId = home.addDevice("deviceType", 36, "deviceName", "Vrv", "model", "VRV");
        VrvControlActivity vrv = (VrvControlActivity) home.open(deviceId);
        vrv.findViewById(R.id.irBtn_line_2_4).performClick();
        int[] value3 = {0};
        HomeDevices.waitFor(() -> {
            for (JSONObject row : home.server.getRows("deviceStatus")) {
                if (deviceId.equals(row.optString("deviceId"))) {
                    value3[0] = row.optInt("value3");
                }
            }
            return value3[0] != 0 && DeviceStatusManager.getInstance().getDeviceStatus(deviceId).getValue3() == value3[0];
        });
        // the screen redraws from the stored status 500 ms after a report
        long end = System.currentTimeMillis() + 1500;
        HomeDevices.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(((TextView) vrv.findViewById(R.id.tv_state_content)).getText().toString()
                .contains(vrv.getString(R.string.conditioner_high_wind)));
    }

    /** value4 packs the set temperature (low 16 bits, in hundredths, kept within 16..32) and the room temperature */
    @Test
    public void value4PacksBothTemperatures() {
        int value4 = NumberUtil.joinBits(2650, 16, 2400, 16);
        assertEquals(26, VrvStatusHelper.decodeSetTemperature(value4));
        assertEquals(24, VrvStatusHelper.decodeCurrentTemperature(value4));
        assertEquals(VrvStatusHelper.MIN_TEMPERATURE, VrvStatusHelper.decodeSetTemperature(0));
        assertEquals(VrvStatusHelper.MAX_TEMPERATURE, VrvStatusHelper.decodeSetTemperature(3500));
        assertEquals(VrvStatusHelper.WIND_HIGH, VrvStatusHelper.decodeWindLevel(VrvStatusHelper.WIND_HIGH << 24 | 77));
        assertEquals(77, VrvStatusHelper.decodeExtraValue(VrvStatusHelper.WIND_HIGH << 24 | 77));
    }

    /** The mode button cycles cool, heat, wind, dry; any other mode goes to cool */
    @Test
    public void modeCycle() {
        int mode = VrvStatusHelper.MODE_AUTO;
        int[] expected = {VrvStatusHelper.MODE_COOL, VrvStatusHelper.MODE_HEAT, VrvStatusHelper.MODE_WIND,
                VrvStatusHelper.MODE_DRY, VrvStatusHelper.MODE_COOL};
        for (int next : expected) {
            assertEquals(next, mode = VrvStatusHelper.nextModeType(mode));
        }
    }
}
