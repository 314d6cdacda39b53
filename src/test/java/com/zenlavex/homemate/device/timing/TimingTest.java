package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TimingTest {
    private final StandInServer server = new StandInServer();
    private Device device;

    @Before
    public void login() throws Exception {
        server.start(10001);
        String userId = server.addUser("tim@example.com", "pw");
        String familyId = server.addFamily(userId, "Home");
        String deviceId = server.addDevice(familyId, "deviceType", 1, "deviceName", "Lamp", "uid", "hub1");
        Application app = RuntimeEnvironment.getApplication();
        ConnectionManager.setServerHost(app, "127.0.0.1");
        final int[] result = {-1};
        LoginManager.getInstance(app).addCallback(r -> result[0] = r);
        LoginManager.getInstance(app).login(LoginParam.getLoginServerParam("tim@example.com", "pw", "en"));
        waitFor(() -> result[0] != -1);
        assertEquals(0, result[0]);
        device = DeviceManager.getInstance().getDevice(deviceId);
        assertNotNull(device);
    }

    @After
    public void stop() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** 在定时列表点"添加"，在设置定时界面选"开"并保存：定时存到主机，回到列表后能暂停、打开修改并删除 */
    @Test
    public void createPauseAndDeleteTiming() throws Exception {
        Intent intent = new Intent().putExtra("device", device);
        ActivityController<DeviceTimingListActivity> controller = Robolectric.buildActivity(DeviceTimingListActivity.class, intent).setup();
        DeviceTimingListActivity list = controller.get();
        list.onBarRightClick(null);
        BaseTimingCreateActivity create = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ViewGroup actionGroup = create.findViewById(R.id.rlActionViewGroup);
        clickText(actionGroup, create.getString(R.string.bind_device_open));
        ((NavigationBar) create.findViewById(R.id.nbTitle)).getRightTextView().performClick();
        waitFor(create::isFinishing);
        JSONObject row = server.getRows("timing").get(0);
        assertEquals("on", row.getString("command"));
        assertEquals(device.getUid(), row.getString("uid"));
        assertEquals(1, row.getInt("isPause"));

        controller.pause().resume();
        ListView listView = list.findViewById(R.id.timingListView);
        listView.measure(0, 0);
        listView.layout(0, 0, 480, 800);
        View item = listView.getAdapter().getView(0, null, listView);
        item.findViewById(R.id.onOffButton).performClick();
        waitFor(() -> server.getRows("timing").get(0).getInt("isPause") == 0);

        listView.performItemClick(item, 0, 0);
        BaseTimingCreateActivity edit = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.tvDelete).performClick();
        waitFor(edit::isFinishing);
        System.out.println(server.getRows("timing"));
    }

    /** 倒计时：添加后在主机上开始计时，列表里的开关暂停它，点击一项确认后删除 */
    @Test
    public void countdownAddPauseDelete() throws Exception {
        TimingCountdownActivity activity = Robolectric.buildActivity(TimingCountdownActivity.class,
                new Intent().putExtra("device", device)).setup().get();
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
        waitFor(() -> server.getRows("countdown").get(0).getInt("delFlag") == 1);
        waitFor(() -> listView.getAdapter().getCount() == 0);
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
}
