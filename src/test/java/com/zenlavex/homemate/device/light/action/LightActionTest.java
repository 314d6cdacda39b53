/*
 * Checks what action a light's action page returns. selectAction starts the page from the home
 * screen through ActivityUtils and follows into it. The test then sets a value, presses the right
 * bar button and reads the Action from the result intent's "action" extra.
 */
package com.zenlavex.homemate.device.light.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HomeDevices;
import com.zenlavex.homemate.util.ActivityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The action pages of lights, as a timer or scene opens them for a device (ActivityUtils.startActionSelect) */
@RunWith(RobolectricTestRunner.class)
public class LightActionTest {
    private HomeDevices home;

    @Before
    public void setUp() throws Exception {
        home = new HomeDevices();
    }

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    /**
     * The device must already be added, since it is read from DeviceManager by id and passed to
     * startActionSelect.
     */
    private Activity selectAction(String deviceId) throws Exception {
        MainActivity main = home.showHome();
        ActivityUtils.startActionSelect(main, 1, 0, DeviceManager.getInstance().getDevice(deviceId), null);
        return HomeDevices.follow(main);
    }

    /** A dimming light's action is the brightness dragged to */
    @Test
    public void dimmingActionIsTheLevelChosen() throws Exception {
        SingleActionLightActivity screen = (SingleActionLightActivity) selectAction(home.addDevice("deviceType", 0));
        SeekBar bar = screen.findViewById(R.id.seekBarLight);
        // Calls the listener directly with fromUser true, so the page records 100 without the
        // bar's progress being set.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 100, true);
        // The save is triggered by calling onBarRightClick with a null view.
        screen.onBarRightClick(null);
        Action action = (Action) shadowOf(screen).getResultIntent().getSerializableExtra("action");
        assertEquals("move to level", action.getCommand());
        assertEquals(100, action.getValue2());
    }

    /** A colourful light's action: colour control from the pop-up, where a preset colour is chosen */
    @Test
    public void colorfulActionIsThePresetChosen() throws Exception {
        ColorfulPopActionActivity pop = (ColorfulPopActionActivity) selectAction(home.addDevice("deviceType", 116));
        pop.findViewById(R.id.tv_open_color_control).performClick();
        // Peeking leaves the request queued, so follow(pop) can still build the colour page from
        // it, and the same intent is replayed below.
        Intent request = shadowOf(pop).peekNextStartedActivityForResult().intent;
        ColorfulLightActionActivity colour = (ColorfulLightActionActivity) HomeDevices.follow(pop);
        colour.findViewById(R.id.customColorImageView3).performClick();
        colour.onBarRightClick(null);
        // Feeds the colour page's result back to the pop-up as RESULT_OK for that request, which
        // is what gives the pop-up its own result.
        shadowOf(pop).receiveResult(request, Activity.RESULT_OK, shadowOf(colour).getResultIntent());
        Action action = (Action) shadowOf(pop).getResultIntent().getSerializableExtra("action");
        assertEquals("color control", action.getCommand());
        assertEquals(20, action.getValue3());
        assertEquals(155, action.getValue4());
    }
}
