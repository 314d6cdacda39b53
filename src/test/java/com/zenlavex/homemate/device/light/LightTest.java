package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HomeDevices;
import com.zenlavex.homemate.view.custom.ColorfulLightRGBView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightTest {
    private HomeDevices home;

    @Before
    public void setUp() throws Exception {
        home = new HomeDevices();
    }

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    /** Lets go of a light's seek bar at progress, as a drag ends */
    static void drag(Activity screen, int id, int progress) {
        SeekBar bar = screen.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Turns the light of the screen's fragment on and waits until its seek bar may be dragged */
    static void turnOn(HomeDevices home, Activity screen, BaseLightFragment light) throws Exception {
        light.powerButton.performClick();
        home.statusOnServer(light.deviceId, "value1", 0);
        HomeDevices.waitFor(() -> screen.findViewById(R.id.seekBarLight).isEnabled());
    }

    /** A dimming light opens in its own screen, is turned on there and dimmed */
    @Test
    public void dimmingLightTurnsOnAndDims() throws Exception {
        String deviceId = home.addDevice("deviceType", 0, "deviceName", "Lamp");
        Activity screen = home.open(deviceId);
        turnOn(home, screen, (BaseLightFragment) screen.getFragmentManager().findFragmentById(R.id.lightFragmentContainer));
        drag(screen, R.id.seekBarLight, 128);
        home.statusOnServer(deviceId, "value2", 128);
    }

    /** The white light of a two-light device opens with a tab for each light; its tab dims it */
    @Test
    public void multipleLightHasATabPerLight() throws Exception {
        home.addDevice("deviceType", 19, "deviceName", "Rgb", "extAddr", "ext1", "endpoint", 2);
        String white = home.addDevice("deviceType", 0, "deviceName", "White", "extAddr", "ext1", "endpoint", 2);
        MultipleLightActivity screen = (MultipleLightActivity) home.open(white);
        TabHost tabs = screen.findViewById(android.R.id.tabhost);
        assertNotNull(shadowOf(tabs).getSpecByTag("19"));
        tabs.setCurrentTabByTag("0");
        shadowOf(Looper.getMainLooper()).idle();
        turnOn(home, screen, (BaseLightFragment) screen.getFragmentManager().findFragmentByTag("0"));
        drag(screen, R.id.seekBarLight, 60);
        home.statusOnServer(white, "value2", 60);
    }

    /** A colourful light opens on its colour page; a preset of its five colours is sent as colour control */
    @Test
    public void colorfulLightSendsAPresetColour() throws Exception {
        String deviceId = home.addDevice("deviceType", 116, "deviceName", "Strip");
        Activity screen = home.open(deviceId);
        screen.findViewById(R.id.customColorImageView3).performClick();
        assertEquals(20, home.statusOnServer(deviceId, "value4", 155).optInt("value3"));
    }

    /** The colourful light's power text turns the light (off at first) on, and shows "off" once the hub reports it on */
    @Test
    public void colorfulLightPowerTextTurnsItOn() throws Exception {
        String deviceId = home.addDevice("deviceType", 116, "deviceName", "Strip");
        Activity screen = home.open(deviceId);
        TextView[] power = new TextView[1];
        HomeDevices.waitFor(() -> (power[0] = text(screen.getWindow().getDecorView(), screen.getString(R.string.action_open))) != null);
        power[0].performClick();
        home.statusOnServer(deviceId, "value1", 0);
        HomeDevices.waitFor(() -> screen.getString(R.string.action_off).equals(power[0].getText().toString()));
    }

    /** The colourful light's page draws its colour disc */
    @Test
    public void colorfulLightDrawsItsColourDisc() throws Exception {
        String deviceId = home.addDevice("deviceType", 116, "deviceName", "Strip");
        Activity screen = home.open(deviceId);
        View disc = disc(screen.getWindow().getDecorView());
        HomeDevices.waitFor(() -> disc.getWidth() > 0);
        Bitmap page = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        ((View) disc.getParent()).draw(new Canvas(page));
        assertTrue(shadowOf(page).getDescription().contains("drawable/pic_color"));
    }

    private static View disc(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = disc(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ColorfulLightRGBView ? view : null;
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A colour-temperature light, turned on, sends the colour temperature (mired) dragged to */
    @Test
    public void colourTemperatureLightSendsMired() throws Exception {
        String deviceId = home.addDevice("deviceType", 38, "deviceName", "Warm");
        Activity screen = home.open(deviceId);
        turnOn(home, screen, (BaseLightFragment) screen.getFragmentManager().findFragmentById(R.id.lightFragmentContainer));
        drag(screen, R.id.color_seekBar, 46);
        home.statusOnServer(deviceId, "value3", 200);
    }
}
