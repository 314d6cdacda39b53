package com.zenlavex.homemate.device.timing;

import static com.zenlavex.homemate.device.StandInLogin.next;
import static com.zenlavex.homemate.device.StandInLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.StandInLogin;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 设备的定时与倒计时：在列表里添加、暂停、修改和删除，都存到主机（替身服务器）上。
 */
@RunWith(RobolectricTestRunner.class)
public class TimingTest {
    private final StandInServer server = new StandInServer();
    private Device light;

    @Before
    public void setUp() throws Exception {
        String familyId = StandInLogin.start(server, "tim@example.com");
        String lightId = server.addDevice(familyId, "deviceType", 1, "deviceName", "Lamp", "uid", "hub1");
        StandInLogin.login("tim@example.com");
        light = DeviceManager.getInstance().getDevice(lightId);
    }

    @After
    public void tearDown() throws Exception {
        StandInLogin.stop(server);
    }

    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void save(BaseTimingCreateActivity screen) {
        ((NavigationBar) screen.findViewById(R.id.nbTitle)).getRightTextView().performClick();
    }

    /** 列表上"添加"，选"开"并保存：定时（启用）存到设备所在主机；列表里关掉它，再打开修改界面删除 */
    @Test
    public void createPauseAndDeleteTiming() throws Exception {
        ActivityController<DeviceTimingListActivity> controller = Robolectric.buildActivity(
                DeviceTimingListActivity.class, new Intent().putExtra("device", light)).setup();
        DeviceTimingListActivity list = controller.get();
        list.onBarRightClick(null);
        BaseTimingCreateActivity create = next(list, BaseTimingCreateActivity.class);
        clickText(create.findViewById(R.id.rlActionViewGroup), create.getString(R.string.bind_device_open));
        save(create);
        waitFor(create::isFinishing);
        JSONObject row = server.getRows("timing").get(0);
        assertEquals("on", row.getString("command"));
        assertEquals("hub1", row.getString("uid"));
        assertEquals(1, row.getInt("isPause"));

        controller.pause().resume();
        ListView listView = list.findViewById(R.id.timingListView);
        View item = listView.getAdapter().getView(0, null, listView);
        item.findViewById(R.id.onOffButton).performClick();
        waitFor(() -> server.getRows("timing").get(0).getInt("isPause") == 0);

        listView.performItemClick(item, 0, 0);
        BaseTimingCreateActivity edit = next(list, BaseTimingCreateActivity.class);
        edit.findViewById(R.id.tvDelete).performClick();
        waitFor(edit::isFinishing);
        assertEquals(1, server.getRows("timing").get(0).getInt("delFlag"));
    }

    /** 倒计时：添加后在主机上开始计时，列表里的开关暂停它，点击一项确认后删除 */
    @Test
    public void countdownAddPauseDelete() throws Exception {
        TimingCountdownActivity activity = Robolectric.buildActivity(TimingCountdownActivity.class,
                new Intent().putExtra("device", light)).setup().get();
        activity.findViewById(R.id.addCountdownView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> server.getRows("countdown").size() == 1);
        JSONObject row = server.getRows("countdown").get(0);
        assertEquals("on", row.getString("order"));
        assertEquals(1, row.getInt("isPause"));
        ListView listView = activity.findViewById(R.id.countdownListView);
        waitFor(() -> listView.getAdapter().getCount() == 1);
        View item = listView.getAdapter().getView(0, null, listView);
        item.findViewById(R.id.cbIsPaused).performClick();
        waitFor(() -> server.getRows("countdown").get(0).getInt("isPause") == 0);
        listView.performItemClick(item, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> listView.getAdapter().getCount() == 0);
        assertEquals(1, server.getRows("countdown").get(0).getInt("delFlag"));
    }
}
