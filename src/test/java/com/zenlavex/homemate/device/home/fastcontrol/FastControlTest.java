package com.zenlavex.homemate.device.home.fastcontrol;

import static com.zenlavex.homemate.device.StandInLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.device.StandInLogin;
import com.zenlavex.homemate.device.home.fastcontrol.floorheat.FloorHeatFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFanFastControlFragment;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.util.ResultChecker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 首页的快捷控制面板（按设备类型弹出，见 HomePagerFragment.openDevice）：魔方空调、魔方风扇发出红外码，地暖开关和设温。
 */
@RunWith(RobolectricTestRunner.class)
public class FastControlTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server and its own host
     * activity.
     */
    private final StandInServer server = new StandInServer();
    /**
     * A plain activity built through Robolectric's full lifecycle hosts the dialog fragments, and
     * its shadow records the activities the panels start.
     */
    private final Activity home = Robolectric.buildActivity(Activity.class).setup().get();
    private String familyId;

    @Before
    public void setUp() throws Exception {
        familyId = StandInLogin.start(server, "fast@example.com");
    }

    @After
    public void tearDown() throws Exception {
        StandInLogin.stop(server);
    }

    /**
     * Adds the device as key/value pairs and only then logs in, so the returned Device is the one
     * DeviceManager holds after login, looked up by the id the server gave it.
     */
    private Device login(Object... device) throws Exception {
        String deviceId = server.addDevice(familyId, device);
        StandInLogin.login("fast@example.com");
        return DeviceManager.getInstance().getDevice(deviceId);
    }

    /** 首页打开红外设备前先取码库存下（RoomDevicePresenter.handleIrDeviceOpen） */
    private static void loadIrData(final Device device) throws Exception {
        // Asks the SDK for the code library by the device's infrared id, with the app device type
        // converted for it; the result arrives in the callback rather than as a return value.
        KookongSDK.getIRDataById(device.getIrDeviceId(), ResultChecker.toIrDeviceType(device.getDeviceType()), false,
                new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String s, IrDataList data) {
                        // Only the first entry of the returned list is stored, under the device
                        // id.
                        DeviceStateStore.saveIrData(data.getIrDataList().get(0), device.getDeviceId());
                    }

                    // A failure stores nothing here, so the wait below does not see its condition
                    // met.
                    @Override
                    public void onFail(Integer code, String reason) {
                    }
                });
        // The callback may run later, so the method returns only once the library is readable from
        // the store.
        waitFor(() -> DeviceStateStore.getIrData(device.getDeviceId()) != null);
    }

    /**
     * Passes the device as the serializable "device" argument and shows the fragment as a dialog
     * with an empty tag; waiting for isAdded lets callers use getDialog() straight away, and the
     * generic type hands back the concrete panel class.
     */
    private <T extends BaseFastControlFragment> T open(T fragment, Device device) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        fragment.show(home.getFragmentManager(), "");
        waitFor(fragment::isAdded);
        return fragment;
    }

    /** 魔方空调：关机时点模式先开机，发出的码对应开机后的新状态，关闭面板后状态按设备保存 */
    @Test
    public void magicCubeAc() throws Exception {
        Device ac = login("deviceType", 5, "deviceName", "Air", "uid", "cube1", "irDeviceId", "1");
        loadIrData(ac);
        MagicCubeAcFastControlFragment panel = open(new MagicCubeAcFastControlFragment(), ac);
        panel.getDialog().findViewById(R.id.ll_air_conditioner_model).performClick();
        // The mode click sends asynchronously, so exactly one irControl row is awaited before its
        // device id is checked.
        waitFor(() -> server.getRows("irControl").size() == 1);
        assertEquals(ac.getDeviceId(), server.getRows("irControl").get(0).getString("deviceId"));
        panel.dismiss();
        waitFor(() -> !panel.isAdded());
        JSONObject state = new JSONObject(DeviceStateStore.getAcState(ac.getDeviceId()));
        // Power 0 here and 1 after the timer click show that 0 is the stored on value; one mode
        // click leaves mode 1.
        assertEquals(0, state.getInt("power"));
        assertEquals(1, state.getInt("mode"));
    }

    /** 魔方空调的"更多"只打开完整遥控器，不发码（关着的空调不被打开） */
    @Test
    public void magicCubeAcMoreSendsNothing() throws Exception {
        Device ac = login("deviceType", 5, "deviceName", "Air", "uid", "cube1", "irDeviceId", "1");
        loadIrData(ac);
        MagicCubeAcFastControlFragment panel = open(new MagicCubeAcFastControlFragment(), ac);
        panel.getDialog().findViewById(R.id.ivMore).performClick();
        assertEquals(RemoteControlActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Absence of a send cannot be awaited as a condition, so the test lets one second of wall
        // time pass before counting irControl rows.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, server.getRows("irControl").size());
    }

    /** 魔方空调关着时点定时只打开定时页，关闭面板后按设备保存的仍是关机 */
    @Test
    public void magicCubeAcTimerKeepsItOff() throws Exception {
        Device ac = login("deviceType", 5, "deviceName", "Air", "uid", "cube1", "irDeviceId", "1");
        loadIrData(ac);
        MagicCubeAcFastControlFragment panel = open(new MagicCubeAcFastControlFragment(), ac);
        // The timer click closes the panel itself, so no dismiss call is made before waiting.
        panel.getDialog().findViewById(R.id.iv_bottom_timer).performClick();
        waitFor(() -> !panel.isAdded());
        assertEquals(1, new JSONObject(DeviceStateStore.getAcState(ac.getDeviceId())).getInt("power"));
    }

    /** 魔方风扇：电源键发出码库里该键的码 */
    @Test
    public void magicCubeFan() throws Exception {
        Device fan = login("deviceType", 58, "deviceName", "Fan", "uid", "cube1", "irDeviceId", "5801");
        loadIrData(fan);
        MagicCubeFanFastControlFragment panel = open(new MagicCubeFanFastControlFragment(), fan);
        panel.getDialog().findViewById(R.id.ll_fast_control_magic_cube_fan_power).performClick();
        waitFor(() -> server.getRows("irControl").size() == 1);
        IrData irData = DeviceStateStore.getIrData(fan.getDeviceId());
        // The power view is expected to send the first key of the stored library, whose pulse
        // string the server records as pluseData.
        assertEquals(irData.keys.get(0).pulse, server.getRows("irControl").get(0).getString("pluseData"));
    }

    /** 地暖：开机后主机上报加热（8），设温 25 度存为 value2 = 15 */
    @Test
    public void floorHeat() throws Exception {
        Device heat = login("deviceType", 112, "deviceName", "Floor", "uid", "hub1");
        FloorHeatFastControlFragment panel = open(new FloorHeatFastControlFragment(), heat);
        panel.getDialog().findViewById(R.id.btnOnOff).performClick();
        waitFor(() -> panel.getDialog().findViewById(R.id.btnOnOff).isSelected());
        assertEquals(8, DeviceStatusManager.getInstance().getDeviceStatus(heat.getDeviceId()).getValue1());
        // onItemSelect is called directly instead of working the picker.
        panel.onItemSelect(15);
        waitFor(() -> DeviceStatusManager.getInstance().getDeviceStatus(heat.getDeviceId()).getValue2() == 15);
    }
}
