package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindToolHelperTest {

    /** A timer's default action repeats a lamp's state, or reverses it in reverse mode, and is named for a bound lamp. */
    @Test
    public void defaultActionFollowsStatus() {
        Context context = RuntimeEnvironment.getApplication();
        Device lamp = new Gson().fromJson("{deviceId:'bt-lamp',deviceType:1}", Device.class);
        com.zenlavex.homemate.dao.DeviceManager.getInstance().saveDevice(lamp);
        DeviceStatus off = new Gson().fromJson("{deviceId:'bt-lamp',value1:1}", DeviceStatus.class);
        Action action = BindToolHelper.getDefaultAction2(lamp, off, 0);
        assertEquals("off", action.getCommand());
        assertEquals(context.getString(R.string.bind_device_close), ActionDescriptionUtil.getActionName(context, action));
        action = BindToolHelper.getDefaultAction2(lamp, off, 1);
        assertEquals("on", action.getCommand());
        assertEquals(0, action.getValue1());
        assertEquals(context.getString(R.string.bind_device_open), ActionDescriptionUtil.getActionName(context, action));
    }
}
