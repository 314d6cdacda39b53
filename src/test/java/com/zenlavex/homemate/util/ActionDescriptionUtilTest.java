package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionDescriptionUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static <T> T bo(Class<T> type, String json) {
        return new Gson().fromJson(json, type);
    }

    private String countdown(String deviceId, String order, int value1) {
        return ActionDescriptionUtil.getCountdownActionName(context, bo(Countdown.class,
                "{deviceId:'" + deviceId + "',order:'" + order + "',value1:" + value1 + "}"));
    }

    /** A countdown row names its action: on/off, a curtain position as a percentage (type 109 counts from
     *  the other end), a full position as open/close or all off, no command as "not set". */
    @Test
    public void countdownActionsInWords() {
        DeviceManager.getInstance().saveDevices(Arrays.asList(bo(Device.class, "{deviceId:'ad-lamp',deviceType:1}"),
                bo(Device.class, "{deviceId:'ad-blind',deviceType:109}"), bo(Device.class, "{deviceId:'ad-curtain',deviceType:3}")));
        assertEquals(context.getString(R.string.action_on), countdown("ad-lamp", "on", 0));
        assertEquals(context.getString(R.string.action_off), countdown("ad-lamp", "off", 1));
        assertEquals(context.getString(R.string.action_open_percent, "70%"), countdown("ad-blind", "open", 30));
        assertEquals(context.getString(R.string.action_on_percent, "30%"), countdown("ad-curtain", "open", 30));
        assertEquals(context.getString(R.string.action_close), countdown("ad-curtain", "open", 100));
        assertEquals(context.getString(R.string.all_off), countdown("ad-blind", "open", 100));
        assertEquals(context.getString(R.string.action_not_set), countdown("ad-lamp", "", 0));
    }
}
