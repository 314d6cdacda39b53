package com.zenlavex.homemate.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.hzy.tvmao.KKACManagerV2;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Actions and states in words: ActionDescriptionUtil, BindToolHelper, AcStatusUtil and AcModeUtil. */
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
     *  the other end), a full position as close or all off, no command as "not set". */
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

    /** A timer's default action (BindToolHelper) repeats a lamp's state, or reverses it in reverse mode,
     *  and is named for a bound lamp. */
    @Test
    public void defaultActionFollowsStatus() {
        Device lamp = bo(Device.class, "{deviceId:'bt-lamp',deviceType:1}");
        DeviceManager.getInstance().saveDevice(lamp);
        DeviceStatus off = bo(DeviceStatus.class, "{deviceId:'bt-lamp',value1:1}");
        Action action = BindToolHelper.getDefaultAction2(lamp, off, 0);
        assertEquals("off", action.getCommand());
        assertEquals(context.getString(R.string.bind_device_close), ActionDescriptionUtil.getActionName(context, action));
        action = BindToolHelper.getDefaultAction2(lamp, off, 1);
        assertEquals("on", action.getCommand());
        assertEquals(0, action.getValue1());
        assertEquals(context.getString(R.string.bind_device_open), ActionDescriptionUtil.getActionName(context, action));
    }

    /** The home list shows an air conditioner's mode and temperature when on, "off" otherwise; an IR one its remote's mode. */
    @Test
    public void airConditionerStatusInWords() {
        DeviceStatus cold = bo(DeviceStatus.class, "{value1:1,value2:1,value4:26}");
        assertTrue(AcStatusUtil.isOn(cold));
        assertEquals(context.getString(R.string.conditioner_cold), AcStatusUtil.getStatusText(cold));
        assertEquals("26" + context.getString(R.string.conditioner_temperature_unit), AcStatusUtil.getTemperatureText(cold));
        DeviceStatus off = bo(DeviceStatus.class, "{value1:0,value2:1,value4:26}");
        assertFalse(AcStatusUtil.isOn(off));
        assertEquals(context.getString(R.string.action_off), AcStatusUtil.getStatusText(off));
        assertEquals(context.getString(R.string.action_off), AcStatusUtil.getTemperatureText(off));
        assertEquals("", AcStatusUtil.getTemperatureText(bo(DeviceStatus.class, "{value1:1,value2:9}")));
        KKACManagerV2 remote = new KKACManagerV2();
        remote.changeACTargetModel(1);
        assertEquals(context.getString(R.string.ac_commands_warm_wind), AcModeUtil.getModeName(remote));
    }
}
