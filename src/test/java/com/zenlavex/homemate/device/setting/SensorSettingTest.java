/*
 * Tests for sensor settings screens opened from the home page, using a fresh HomeDevices per test.
 * Each test adds a sensor of a given deviceType, opens its screen, and walks to settings with
 * HomeDevices.follow. One test changes the temperature unit. One picks a sub type and checks it on
 * the server's device row. One clears a water sensor's records and checks the toast. The private
 * find walks a dialog's view tree to reach a button by its text.
 */
package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.HomeDevices;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.util.SensorTypeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings of sensors, opened from their screens on the home page */
@RunWith(RobolectricTestRunner.class)
public class SensorSettingTest {
    private HomeDevices home;

    @Before
    public void setUp() throws Exception {
        home = new HomeDevices();
    }

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    /** The temperature unit chosen in a temperature sensor's settings (its screen's right button) shows on its row */
    @Test
    public void temperatureUnitChosenIsShown() throws Exception {
        // The right button of the sensor screen is simulated by calling onBarRightClick(null) on
        // the returned screen, which must be a BaseActivity.
        BaseActivity sensor = (BaseActivity) home.open(home.addDevice("deviceType", 22, "deviceName", "Temp"));
        sensor.onBarRightClick(null);
        Activity settings = HomeDevices.follow(sensor);
        // Taken right after the settings screen is followed and before the unit screen opens, so
        // the later pause().resume() acts on the settings screen.
        ActivityController<? extends Activity> controller = HomeDevices.started;
        settings.findViewById(R.id.unitView).performClick();
        Activity units = HomeDevices.follow(settings);
        // Item 1 of the unit list is expected to be Fahrenheit, as the final assertion checks.
        shadowOf((ListView) units.findViewById(R.id.temperatureUnitList)).performItemClick(1);
        // The settings screen is paused and resumed after the choice. The test expects the unit
        // row to show the new unit once this is done.
        controller.pause().resume();
        assertEquals(settings.getString(R.string.temperature_unit_fahrenheit),
                ((TextView) settings.findViewById(R.id.unitView).findViewById(R.id.rightText)).getText().toString());
    }

    /** A sensor with sub types: the type row of its settings lists them, and the one picked is saved on the server */
    @Test
    public void subTypePickedInSettingsIsSaved() throws Exception {
        String deviceId = home.addDevice("deviceType", 93, "deviceName", "Guard");
        Activity settings = home.open(deviceId);
        settings.findViewById(R.id.deviceTypeItem).performClick();
        SensorModifyTypeActivity types = (SensorModifyTypeActivity) HomeDevices.follow(settings);
        GridView grid = types.findViewById(R.id.gview);
        // The click goes straight to the activity's onItemClick with a fresh view for position 1,
        // not through the grid's own click path.
        types.onItemClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
        HomeDevices.waitFor(types::isFinishing);
        // The expected sub type is read from SensorTypeUtil.getTypeResources(93, 1) at [2][1]
        // rather than written as a literal. Only the first device row on the server is checked,
        // which is the one this test added.
        assertEquals(SensorTypeUtil.getTypeResources(93, 1)[2][1], home.server.getRows("device").get(0).optInt("subDeviceType"));
    }

    /** A water sensor's records are cleared from its settings once the dialog is confirmed */
    @Test
    public void waterSensorClearsRecords() throws Exception {
        Activity settings = home.open(home.addDevice("deviceType", 54, "deviceName", "Leak"));
        settings.findViewById(R.id.clearMessag).performClick();
        // The dialog's clear button is found by its text in the dialog's own view tree, using find
        // below.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.message_clear)).performClick();
        assertEquals(settings.getString(R.string.tips_clear_lock_record_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if there is none. A view that is not a ViewGroup fails the loop condition at once, so
     * leaves end the recursion. Children are searched in index order, so an earlier match wins
     * over a later one.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
