/*
 * LowSystemVersionUtil judges the gateway cached under a device's uid by its system and software
 * versions. The first test sees this from the home screen: a settings click on a device whose
 * gateway uid has no cached entry shows an upgrade dialog that its OK button closes. The second
 * test checks the version boundaries directly against cache entries.
 */
package com.zenlavex.homemate.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.device.home.RoomDevicePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Both tests find the gateway in GatewayCache through the device's uid. No gateway is saved for
 * hub-low.
 */
@RunWith(RobolectricTestRunner.class)
public class LowSystemVersionUtilTest {

    /** The settings of a music device on a hub of unknown version open the upgrade dialog; its button closes it. */
    @Test
    public void lowHubShowsUpgradeDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Device music = new Gson().fromJson("{deviceId:'lm1',uid:'hub-low',deviceType:128}", Device.class);
        DeviceManager.getInstance().saveDevice(music);
        RoomDevicePresenter presenter = new RoomDevicePresenter(null, activity,
                new Gson().fromJson("{roomId:'r1'}", Room.class), "f1", null);
        // The presenter is given a plain View carrying the settings id and the device in the
        // R.id.device tag, which is enough to take the settings path.
        View settings = new View(activity);
        settings.setId(R.id.iv_home_setting);
        settings.setTag(R.id.device, music);
        presenter.onClick(settings);
        // The dialog is shown from the main looper, so it is idled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.low_system_version_dialog_msg, activity.getString(R.string.mixpad)),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** A system version equal to the minimum is low; software versions compare the part after '_'. */
    @Test
    public void versionRules() {
        GatewayCache cache = GatewayCache.getInstance();
        // With this pair the gateway counts as system-low and below 3.9, but not below 4.0.
        cache.save(new Gson().fromJson("{uid:'gv1',systemVersion:'4.4.2.20190402',softwareVersion:'v_3.9.0.200'}", Gateway.class));
        Device device = new Gson().fromJson("{uid:'gv1'}", Device.class);
        assertTrue(LowSystemVersionUtil.isGatewaySystemLow(device));
        assertTrue(LowSystemVersionUtil.isGatewayBelow39(device));
        assertFalse(LowSystemVersionUtil.isGatewayBelow40(device));
        // A larger last part, 20190403, and a software version without the "v_" prefix make both
        // checks false.
        cache.save(new Gson().fromJson("{uid:'gv1',systemVersion:'4.4.2.20190403',softwareVersion:'3.9.0.200'}", Gateway.class));
        assertFalse(LowSystemVersionUtil.isGatewaySystemLow(device));
        assertFalse(LowSystemVersionUtil.isGatewayBelow39(device));
    }
}
