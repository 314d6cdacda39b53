/*
 * Robolectric tests of the home tab in MainActivity, run against a StandInServer on port 10001.
 * family() prepares the server, user and family, and login() signs in and opens MainActivity.
 * tearDown calls close() to destroy that activity and stop the server. main is static and shared
 * by these helpers, so close must run after each test or the next login would leave an earlier
 * main screen receiving EventBus events. The tests drive device cards, drag reorders, room paging
 * and family switching, then check views or server rows.
 */
package com.zenlavex.homemate.device.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.core.load.loadhub.MultiLoad;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.StandInSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 首页 tab：房间页列出设备和状态，点卡片开关设备，点设置图标进入控制界面
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Static so the static login and close share it; only the most recent main screen is tracked.
     */
    private static ActivityController<MainActivity> main;
    private final StandInServer server = new StandInServer();

    @After
    public void tearDown() {
        close(server);
    }

    /**
     * 启动替身服务器，预置用户和家庭 Home，返回 {userId, familyId}。先等应用启动时的后台连接做完，
     * 关掉之前的测试留下的连接，这样登录时只有一次连接
     */
    public static String[] family(StandInServer server) throws Exception {
        // The latch task is queued behind the work already given to ConnectionManager; the test
        // fails if it has not run within 20 seconds.
        CountDownLatch idle = new CountDownLatch(1);
        ConnectionManager.getInstance().execute(idle::countDown);
        assertTrue(idle.await(20, TimeUnit.SECONDS));
        // Drops the connection left by an earlier test before the server starts, so login opens
        // one fresh connection.
        MinaConnector.disconnect(MinaConnector.SERVER_KEY);
        server.start(10001);
        String userId = server.addUser(StandInSession.USER, "pw");
        return new String[]{userId, server.addFamily(userId, "Home")};
    }

    /** 登录替身服务器（同步家庭数据），打开主界面 */
    public static MainActivity login() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectionManager.setServerHost(context, "127.0.0.1");
        // One-element array so the listener lambda can write into it; -1 means no result yet, and
        // 0 is asserted as success.
        final int[] result = {-1};
        LoginListener listener = r -> result[0] = r;
        LoginManager.getInstance(context).addListener(listener);
        LoginManager.getInstance(context).login(LoginParam.getLoginServerParam(StandInSession.USER, "pw", "en"));
        StandInSession.waitFor(() -> result[0] != -1);
        // Removing the listener keeps a later login in the same process from writing into this
        // array.
        LoginManager.getInstance(context).removeListener(listener);
        assertEquals(0, result[0]);
        // MainActivity is built only after login succeeded, so it starts with the family data
        // already synced.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** 测试结束：关掉主界面（它和它的页面不再收 EventBus 的事件），停掉服务器 */
    public static void close(StandInServer server) {
        // The null check lets close run even when a test never reached the main screen.
        if (main != null) {
            main.destroy();
            main = null;
        }
        server.stop();
    }

    /** 家庭的房间 Living 里有这些设备（名称、类型成对），首页列出第一个后返回主界面 */
    static MainActivity openHome(StandInServer server, Object... devices) throws Exception {
        // Every device goes into the same Living room under one fixed hub uid.
        String familyId = family(server)[1];
        String roomId = server.addRoom(familyId, "Living");
        // devices alternates name and type, so ("Lamp", 0, "Cube", 30) runs with i = 0 and i = 2;
        // an odd length would index past the end.
        for (int i = 0; i < devices.length; i += 2) {
            server.addDevice(familyId, "roomId", roomId, "uid", "hub00000000000000000000000000001",
                    "deviceName", devices[i], "deviceType", devices[i + 1], "model", "standin");
        }
        MainActivity main = login();
        // Returns only once the first device card is shown.
        StandInSession.waitFor(() -> card(main) != null);
        return main;
    }

    /**
     * Returns the first home_device_item only if it is shown, otherwise null, so waitFor can poll
     * it.
     */
    static View card(MainActivity main) {
        View card = main.findViewById(R.id.home_device_item);
        return card != null && card.isShown() ? card : null;
    }

    /**
     * Callers must already have a shown card; card(main) returns null otherwise.
     */
    static String status(MainActivity main) {
        return ((TextView) card(main).findViewById(R.id.statusTextView)).getText().toString();
    }

    @Test
    public void cardShowsStateSwitchesDeviceAndOpensItsControlScreen() throws Exception {
        MainActivity main = openHome(server, "Lamp", 0);
        assertEquals("Living", ((TextView) main.findViewById(R.id.roomTextView)).getText().toString());
        assertEquals("Lamp", ((TextView) card(main).findViewById(R.id.nameTextView)).getText().toString());
        assertEquals(main.getString(R.string.device_off), status(main));

        card(main).performClick();
        // The tap must switch the card's status text from off to on.
        StandInSession.waitFor(() -> main.getString(R.string.device_on).equals(status(main)));
        JSONObject status = server.getRows("deviceStatus").get(0);
        assertEquals(0, status.optInt("value1"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card(main).findViewById(R.id.iv_home_setting).performClick();
        // The intent is recorded but not launched, so the target class and the device extra are
        // read from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleLightActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Lamp", ((Device) next.getSerializableExtra("device")).getDeviceName());
    }

    @Test
    public void longPressOpensSettingsWithoutSwitchingTheDevice() throws Exception {
        MainActivity main = openHome(server, "Lamp", 0);
        View card = card(main);
        long down = SystemClock.uptimeMillis();
        // Down and up are sent by hand with one second of looper time between them; the up keeps
        // the down time so both form one gesture.
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // 松手后等一会：长按不再被当作点击，灯没有被开关
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(BaseDeviceSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No statusRecordLog rows means no switch command reached the server.
        assertTrue(server.getRows("statusRecordLog").isEmpty());
    }

    @Test
    public void dragReorderIsSavedAndKeptOnReload() throws Exception {
        // 魔方（Wi-Fi 设备）有房间时列在该房间；拖动后的顺序与按类型的默认顺序不同，页面重新读取设备后仍保留
        MainActivity main = openHome(server, "Lamp", 0, "Cube", 30);
        RecyclerView list = main.findViewById(R.id.deviceGridView);
        // Three items: position 0 is the header, then the two devices in their default order.
        StandInSession.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Lamp", name(list, 1));
        assertEquals("Cube", name(list, 2));
        // Waits for MultiLoad to be idle so the move below starts after the login loading has
        // settled.
        StandInSession.waitFor(() -> MultiLoad.getInstance(RuntimeEnvironment.getApplication()).isIdle());
        HomePagerFragment page = null;
        // Keeps the last HomePagerFragment in the list; page stays null if there is none.
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            page = fragment instanceof HomePagerFragment ? (HomePagerFragment) fragment : page;
        }
        // 拖动：把第一个设备（头部之后的位置1）放到位置2
        page.onItemMoved(1, 2);
        // 设备表变化时页面重新读取设备：先清掉第一行的名称，等它按读到的设备重新显示；
        // 拖动前已在后台读取的旧顺序可能先到，之后的读取仍须显示保存的顺序
        ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nameTextView)).setText("");
        // Posting the "device" view event makes the page read the devices again.
        ViewEvent.postViewEvent("device");
        // Because the name was blanked, "Cube" at position 1 can only come from a fresh read that
        // kept the saved order.
        StandInSession.waitFor(() -> "Cube".equals(name(list, 1)));
        assertEquals("Lamp", name(list, 2));
    }

    @Test
    public void sceneDraggedPastItsNeighbourIsSavedInTheShownOrder() throws Exception {
        String familyId = family(server)[1];
        String roomId = server.addRoom(familyId, "Living");
        server.addDevice(familyId, "roomId", roomId, "uid", "hub00000000000000000000000000001",
                "deviceName", "Lamp", "deviceType", 0, "model", "standin");
        // Three scenes with sequence 1, 2, 3, so the shown order starts as scene-1, scene-2,
        // scene-3.
        for (int i = 1; i <= 3; i++) {
            server.addRow("scene", "sceneNo", "scene-" + i, "sceneId", i, "sceneName", "S" + i, "sequence", i, "familyId", familyId);
        }
        MainActivity main = login();
        RecyclerView[] scenes = new RecyclerView[1];
        StandInSession.waitFor(() -> (scenes[0] = main.findViewById(R.id.gv_common_scene)) != null
                && scenes[0].getAdapter() != null && scenes[0].getAdapter().getItemCount() == 3);
        // 拖动：第一个场景越过第二个，放到第三个的位置
        SceneAdapter adapter = (SceneAdapter) scenes[0].getAdapter();
        // Moving 0 to 2 gives scene-2, scene-3, scene-1; the drop at 2 is what saves that order.
        adapter.onItemMove(0, 2);
        adapter.onItemDropped(2);
        List<String> saved = new ArrayList<>();
        // The order is read back through CommonSceneLoader for the room, not from the adapter, so
        // the check covers what was stored.
        for (Scene scene : new CommonSceneLoader(main).loadByRoomId(roomId)) {
            saved.add(scene.getSceneNo());
        }
        assertEquals(Arrays.asList("scene-2", "scene-3", "scene-1"), saved);
    }

    @Test
    public void swipeShowsTheNameOfTheRoomShown() throws Exception {
        String familyId = family(server)[1];
        server.addRoom(familyId, "Living");
        server.addRoom(familyId, "Kitchen");
        MainActivity main = login();
        TextView title = main.findViewById(R.id.roomTextView);
        ViewPager pager = main.findViewById(R.id.devicesViewPager);
        // Waits for both room pages and for the title to show Living before swiping.
        StandInSession.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && title.getText().toString().endsWith("Living"));
        // The title is checked right after setCurrentItem, so it must change without waiting.
        pager.setCurrentItem(1);
        assertTrue(title.getText().toString().endsWith("Kitchen"));
        pager.setCurrentItem(0);
        assertTrue(title.getText().toString().endsWith("Living"));
    }

    /** 用户也是服务器上另一个家庭（别人创建的）的成员：登录后首页可切换到该家庭，显示它的房间和设备 */
    @Test
    public void familySwitchListsTheFamiliesOnTheServer() throws Exception {
        String[] ids = family(server);
        server.addRoom(ids[1], "Living");
        // Cabin is created by another user; the familyMember row below adds the logged-in user to
        // it.
        String cabin = server.addFamily(server.addUser("bob@example.com", "pw"), "Cabin");
        server.addRow("familyMember", "familyId", cabin, "userId", ids[0], "userName", StandInSession.USER, "userType", 1);
        server.addDevice(cabin, "roomId", server.addRoom(cabin, "Loft"), "uid", "hub00000000000000000000000000002",
                "deviceName", "Fan", "deviceType", 0, "model", "standin");
        MainActivity main = login();
        TextView title = main.findViewById(R.id.roomTextView);
        View familyIcon = main.findViewById(R.id.familyIcon);
        StandInSession.waitFor(() -> "Living".contentEquals(title.getText()) && familyIcon.isShown());
        familyIcon.performClick();
        // The family list sits in a popup window, reached through the application's latest popup.
        ListView families = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.familyListView);
        assertEquals(2, families.getAdapter().getCount());
        // The test does not fix the order in which the two families are listed, so the Cabin
        // position is looked up.
        int position = "Cabin".equals(((Family) families.getAdapter().getItem(0)).getFamilyName()) ? 0 : 1;
        // A freshly made row view is passed for the clicked position, since the popup's list may
        // not have laid out its rows.
        families.performItemClick(families.getAdapter().getView(position, null, families), position, position);
        StandInSession.waitFor(() -> "Loft".contentEquals(title.getText()) && card(main) != null);
        assertEquals("Fan", ((TextView) card(main).findViewById(R.id.nameTextView)).getText().toString());
    }

    /**
     * Returns null when no view holder is laid out at that position, so waitFor keeps polling
     * instead of throwing.
     */
    private static String name(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.nameTextView)).getText().toString();
    }
}
