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
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.StandInLogin;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SinglePopup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * 设备的定时与倒计时：在列表里添加、暂停、修改和删除，都存到主机（替身服务器）上。
 */
@RunWith(RobolectricTestRunner.class)
public class TimingTest {
    /**
     * A new server per test, because JUnit creates a fresh instance of the class for each test
     * method.
     */
    private final StandInServer server = new StandInServer();
    private Device light;
    private String familyId;

    @Before
    public void setUp() throws Exception {
        // start returns the new account's family id, which later rows and assertions use.
        familyId = StandInLogin.start(server, "tim@example.com");
        // Arguments after the family id are column/value pairs, and the returned id is the
        // device's id. Here the lamp is type 1 and the floor heating is type 112, both on hub1.
        String lightId = server.addDevice(familyId, "deviceType", 1, "deviceName", "Lamp", "uid", "hub1");
        server.addDevice(familyId, "deviceType", 112, "deviceName", "Floor", "uid", "hub1");
        // 主机还没报过状态的插座（类型 29 没有默认动作）
        server.addRow("device", "familyId", familyId, "deviceType", 29, "deviceName", "Plug", "uid", "hub1");
        // Login happens only after all rows exist, and the lamp is looked up through DeviceManager
        // only after login.
        StandInLogin.login("tim@example.com");
        light = DeviceManager.getInstance().getDevice(lightId);
    }

    @After
    public void tearDown() throws Exception {
        StandInLogin.stop(server);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. It returns
     * what performClick returns, so if a match has no click listener the search moves on to that
     * view's later siblings.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // The instanceof check in the loop condition makes plain views skip the loop and return
        // false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The field is static, so setLong takes null as its target. Resetting it to 0 lets two saves
     * in one test, as in timingForDeviceWithoutDefaultAction, both get through.
     */
    public static void save(BaseTimingCreateActivity screen) throws Exception {
        // ClickUtil 丢掉 500ms 内的重复点击；每个测试是新的进程，没有上一次点击（时钟从头开始，静态量却留着）
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        ((NavigationBar) screen.findViewById(R.id.nbTitle)).getRightTextView().performClick();
    }

    /** 列表上"添加"，选"开"并保存：定时（启用）存到设备所在主机；列表里关掉它，再打开修改界面删除 */
    @Test
    public void createPauseAndDeleteTiming() throws Exception {
        // The controller is kept so the list screen can later be paused and resumed.
        ActivityController<DeviceTimingListActivity> controller = Robolectric.buildActivity(
                DeviceTimingListActivity.class, new Intent().putExtra("device", light)).setup();
        DeviceTimingListActivity list = controller.get();
        ((NavigationBar) list.findViewById(R.id.nbTitle)).getRightTextView().performClick();
        // next returns the activity that the list started from its add button.
        BaseTimingCreateActivity create = next(list, BaseTimingCreateActivity.class);
        // Picks the "open" action by its label inside the action area only, so a label elsewhere
        // on the screen cannot match.
        clickText(create.findViewById(R.id.rlActionViewGroup), create.getString(R.string.bind_device_open));
        save(create);
        // Saving is asynchronous, so the test waits for the screen to close before it reads the
        // server's rows.
        waitFor(create::isFinishing);
        JSONObject row = server.getRows("timing").get(0);
        assertEquals("on", row.getString("command"));
        assertEquals("hub1", row.getString("uid"));
        // A newly saved timing is enabled, and enabled shows up in the row as isPause 1. The list
        // switch below changes it to 0.
        assertEquals(1, row.getInt("isPause"));

        // Cycles the list through pause and resume before its adapter is read for the saved timing
        // at position 0.
        controller.pause().resume();
        ListView listView = list.findViewById(R.id.timingListView);
        // getView with a null convertView builds a detached row, and its switch still goes through
        // the adapter's listener.
        View item = listView.getAdapter().getView(0, null, listView);
        item.findViewById(R.id.onOffButton).performClick();
        waitFor(() -> server.getRows("timing").get(0).getInt("isPause") == 0);

        // Clicking the row opens the same create screen, this time as the editor of that timing.
        listView.performItemClick(item, 0, 0);
        BaseTimingCreateActivity edit = next(list, BaseTimingCreateActivity.class);
        edit.findViewById(R.id.tvDelete).performClick();
        waitFor(edit::isFinishing);
        // The delete is a soft delete. The row is still at index 0 and only has delFlag set.
        assertEquals(1, server.getRows("timing").get(0).getInt("delFlag"));
    }

    /** 倒计时：添加后在主机上开始计时，列表里的开关暂停它，点击一项确认后删除 */
    @Test
    public void countdownAddPauseDelete() throws Exception {
        TimingCountdownActivity activity = Robolectric.buildActivity(TimingCountdownActivity.class,
                new Intent().putExtra("device", light)).setup().get();
        activity.findViewById(R.id.addCountdownView).performClick();
        // The first item of the add dialog is the "on" action, which the order column confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> server.getRows("countdown").size() == 1);
        JSONObject row = server.getRows("countdown").get(0);
        assertEquals("on", row.getString("order"));
        assertEquals(1, row.getInt("isPause"));
        ListView listView = activity.findViewById(R.id.countdownListView);
        // The list fills asynchronously, so the test waits for the single countdown before it
        // builds its row.
        waitFor(() -> listView.getAdapter().getCount() == 1);
        View item = listView.getAdapter().getView(0, null, listView);
        // 行上的动作文字是倒计时的动作（格式串的占位符），不是设备名
        assertEquals("Countdown action: Action on", ((Action) item.getTag(R.id.tag_action)).getActionName());
        item.findViewById(R.id.cbIsPaused).performClick();
        waitFor(() -> server.getRows("countdown").get(0).getInt("isPause") == 0);
        // Clicking a countdown row asks for confirmation, and only the positive button deletes it.
        listView.performItemClick(item, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> listView.getAdapter().getCount() == 0);
        assertEquals(1, server.getRows("countdown").get(0).getInt("delFlag"));
    }

    /**
     * Opens the create screen directly in add mode without going through the list, with the
     * caller's extras kept.
     */
    private BaseTimingCreateActivity create(Intent intent) {
        return Robolectric.buildActivity(BaseTimingCreateActivity.class, intent.putExtra("edit_type",
                BaseTimingCreateActivity.EDIT_TYPE_ADD)).setup().get();
    }

    /** 地暖的定时：选"开"后弹出温度，选 25 度：命令为设温，value1 为加热（8），value2 为温度减 10 */
    @Test
    public void floorHeatTimingTemperature() throws Exception {
        // The floor heating device is found by its hub and type, since setUp does not keep its id.
        Device heat = DeviceManager.getInstance().getDeviceByType("hub1", 112);
        BaseTimingCreateActivity screen = create(new Intent().putExtra("device", heat));
        clickText(screen.findViewById(R.id.rlActionViewGroup), screen.getString(R.string.bind_device_open));
        SinglePopup popup = (SinglePopup) shadowOf(screen.getApplication()).getLatestPopupWindow();
        // Selects 25 degrees Celsius. The stored value2 is 25 - 10 = 15.
        popup.setSelectText("25\u2103");
        clickText(popup.getContentView(), screen.getString(R.string.uic_btn_confirm));
        save(screen);
        waitFor(screen::isFinishing);
        JSONObject row = server.getRows("timing").get(0);
        assertEquals("temperature setting", row.getString("command"));
        assertEquals(8, row.getInt("value1"));
        assertEquals(15, row.getInt("value2"));
    }

    /** 没有设好动作时不保存，只提示 */
    @Test
    public void timingWithoutActionIsNotSent() throws Exception {
        // An empty Timing and an empty Action mean no command is set, so save must refuse.
        BaseTimingCreateActivity screen = create(new Intent().putExtra("device", light).putExtra("timing",
                new com.zenlavex.homemate.bo.Timing()).putExtra("action", new com.zenlavex.homemate.bo.Action()));
        save(screen);
        // The toast is checked right after the click without waiting, and the server got no timing
        // row.
        assertEquals(screen.getString(R.string.device_timing_action_not_set_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRows("timing").size());
    }

    /** 没有状态也没有默认动作的设备：添加定时的界面能打开，不选动作时只提示，选"开"后存的是这台设备的定时 */
    @Test
    public void timingForDeviceWithoutDefaultAction() throws Exception {
        // The plug was added with addRow and not addDevice, so it has no status, and type 29 has
        // no default action.
        Device plug = DeviceManager.getInstance().getDeviceByType("hub1", 29);
        DeviceTimingListActivity list = Robolectric.buildActivity(DeviceTimingListActivity.class,
                new Intent().putExtra("device", plug)).setup().get();
        ((NavigationBar) list.findViewById(R.id.nbTitle)).getRightTextView().performClick();
        BaseTimingCreateActivity create = next(list, BaseTimingCreateActivity.class);
        // The first save, with no action chosen, only shows the error. Choosing "close" and saving
        // again stores the timing.
        save(create);
        assertEquals(create.getString(R.string.device_timing_action_not_set_error), ShadowToast.getTextOfLatestToast());
        clickText(create.findViewById(R.id.rlActionViewGroup), create.getString(R.string.bind_device_close));
        save(create);
        waitFor(create::isFinishing);
        assertEquals(plug.getDeviceId(), server.getRows("timing").get(0).getString("deviceId"));
    }

    /** 安防定时（类型 4）：选离家布防，定时的目标为家庭的安防 */
    @Test
    public void securityTiming() throws Exception {
        // Gson parses this loose JSON with single quotes. The family id is spliced in so the
        // security belongs to the logged-in family.
        Security security = new Gson().fromJson("{securityId:'sec1',familyId:'" + familyId + "',secType:1}", Security.class);
        // Saved only in the local database through SecurityDao, not on the server.
        SecurityDao.getInstance().save(security);
        // Type 4 is passed with no device extra, so the target comes from the family's security.
        BaseTimingCreateActivity screen = create(new Intent().putExtra("timing_type", 4));
        screen.findViewById(R.id.llActionSwitch).performClick();
        waitFor(() -> shadowOf(screen.getApplication()).getLatestPopupWindow() != null);
        // Picks the out_tv option from the popup, which the command column records as outside
        // security.
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.out_tv).performClick();
        save(screen);
        waitFor(screen::isFinishing);
        JSONObject row = server.getRows("timing").get(0);
        assertEquals("outside security", row.getString("command"));
        assertEquals("sec1", row.getString("deviceId"));
        // A security timing carries the family id as its uid where a device timing carries the
        // hub.
        assertEquals(familyId, row.getString("uid"));
    }
}
