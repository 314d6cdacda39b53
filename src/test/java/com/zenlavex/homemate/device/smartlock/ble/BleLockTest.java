/*
 * Tests for the smart lock screens of two locks seeded in setUp. lock-1 is a Bluetooth lock
 * (deviceType 107), and lock-2 is a C1 lock (deviceType 21) with firmware 2.0.0 waiting on the
 * server. They cover adding a member and enrolling a fingerprint, authorizing an unlock, firmware
 * upgrades, uploading unlock records, and the restart countdown after a firmware write. Clicks
 * move between screens through follow, which takes the next started intent and builds the screen.
 * Asynchronous work is awaited with waitFor, which idles the main looper. Results are checked in
 * the server's rows, BleLockStandIn's lock state, caches and shared preferences. stop shuts the
 * server down and drains pending work.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.device.HomeDevices;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.device.smartlock.Auth9113LockActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.SmartLockUpgradeManager;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.ble.version.BleVersionStore;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * 门锁界面（点首页门锁的一行打开）：添加成员、录入指纹、授权开锁、C1 门锁固件升级、开锁记录上传，以及蓝牙门锁写完固件后的重启倒计时
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockTest {
    /**
     * Made in setUp; its server is kept in the server field, and tearDown stops it.
     */
    private HomeDevices home;
    private StandInServer server;
    /**
     * Set by open and by restartCountdownReadsVersionOrFails, and always to lock-1, even when
     * lock-2's screen is opened.
     */
    private Device lock;

    /** 空转主线程直到 done 为真，最多 40 秒 */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before any idling, so one that is already true returns at once.
        // Each pass advances the main looper by 100 ms of simulated time and then sleeps 5 ms of
        // real time, which lets background threads make progress. On a timeout, the failure
        // message carries the last toast, which often shows why the flow stopped.
        long end = System.currentTimeMillis() + 40000;
        while (!done.call()) {
            assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** 在本机起替身服务器，预置用户、家庭、房间 Living 和其中 devices 给出的设备（字段成对，deviceId 在先），登录并加载 */
    public static void login(StandInServer server, Object[]... devices) throws Exception {
        // Listens on port 10001. Each devices array is a field/value list, and fields[1] is read
        // as its deviceId. That is why deviceId must be the first pair. Every device is then put
        // in the Living room.
        Context context = RuntimeEnvironment.getApplication();
        server.start(10001);
        String familyId = server.addFamily(server.addUser("alice@example.com", "pw"), "home");
        String roomId = server.addRoom(familyId, "Living");
        for (Object[] fields : devices) {
            server.addDevice(familyId, fields);
            server.addRow("device", "deviceId", fields[1], "roomId", roomId);
        }
        // Points the app at the loopback address before login, so the login request reaches the
        // server just started.
        ConnectionManager.setServerHost(context, "127.0.0.1");
        // -1 marks that no result has come yet. The listener overwrites it, and the login counts
        // as successful only if the value is 0.
        final int[] result = {-1};
        LoginManager.getInstance(context).addListener(new LoginListener() {
            @Override
            public void onLoginResult(int r) {
                result[0] = r;
            }
        });
        LoginManager.getInstance(context).login(LoginParam.getLoginServerParam("alice@example.com", "pw", "en"));
        waitFor(() -> result[0] != -1);
        assertEquals(0, result[0]);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second follow on the same screen
     * needs a new start. The screen is built with setup(), which runs it through create, start and
     * resume before returning it.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        home = new HomeDevices();
        server = home.server;
        home.addDevice("deviceId", "lock-1", "uid", "lock-uid", "extAddr", "lock-ext",
                "blueExtAddr", "AA:BB:CC:DD:EE:01", "deviceType", 107, "model", "T1", "deviceName", "Door");
        home.addDevice("deviceId", "lock-2", "uid", "c1-uid", "extAddr", "c1-ext", "blueExtAddr", "AA:BB:CC:DD:EE:02",
                "deviceType", 21, "model", "C1", "deviceName", "Gate");
        // Firmware 2.0.0 with number 7 is waiting for c1-uid, so lock-2's screen offers an
        // upgrade.
        server.addFirmware("c1-uid", 7, "2.0.0");
    }

    /** 登录，在首页点门锁的一行，得到它打开的门锁界面 */
    private SmartLockActivity open(String deviceId) throws Exception {
        // The cast assumes the home row opens a SmartLockActivity. The lock field is refreshed
        // after the screen loads, so it reflects the device as loaded at that point.
        SmartLockActivity page = (SmartLockActivity) home.open(deviceId);
        lock = DeviceManager.getInstance().getDevice("lock-1");
        return page;
    }

    /** 停掉替身服务器，等发送线程做完手上的请求，把主线程上已排队的事件（EventBus 主线程投递）在本测试内处理完，不留给下一个测试 */
    public static void stop(StandInServer server) throws Exception {
        // The order matters. The server is stopped first, and waitFor holds until the app's server
        // connection reports it is down. Then a latch task is handed to ConnectionManager, and its
        // countdown shows the sender has reached it. Only after that is the main looper idled for
        // 500 ms of real time in 20 ms steps. Events posted to the main thread are handled inside
        // this test and not left for the next one.
        server.stop();
        waitFor(() -> !MinaConnector.isConnected(ConnectionManager.SERVER));
        final CountDownLatch sent = new CountDownLatch(1);
        ConnectionManager.getInstance().execute(sent::countDown);
        waitFor(() -> sent.getCount() == 0);
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        // Stops the HomeDevices instance built in setUp.
        home.stop();
    }

    /** 门锁界面：成员，添加，起名 member，保存，点第一种验证方式（指纹 1），下一步；等到录完，返回录指纹的界面 */
    private AddFingerActivity addMemberAndEnrolFinger(SmartLockActivity home, String member) throws Exception {
        // The parameter home hides the field of the same name, so every use of home in this method
        // means the lock screen.
        home.findViewById(R.id.tv_lock_members).performClick();
        BleAddMemberActivity members = follow(home, BleAddMemberActivity.class);
        members.findViewById(R.id.btn_lock_add_member).performClick();
        final BleLockMemberNameActivity name = follow(members, BleLockMemberNameActivity.class);
        ((EditText) name.findViewById(R.id.userNicknameEditText)).setText(member);
        name.findViewById(R.id.saveButton).performClick();
        // The save has to round-trip to the server before the name screen finishes. Only then is
        // the member set screen queued for follow.
        waitFor(() -> name.isFinishing());
        BleLockMemberSetActivity set = follow(name, BleLockMemberSetActivity.class);
        // Item 0 is the first verification method in the list, which the method's own comment
        // names as fingerprint 1.
        shadowOf((ListView) set.findViewById(R.id.lv_lock_members)).performItemClick(0);
        final AddFingerTipsActivity tips = follow(set, AddFingerTipsActivity.class);
        tips.findViewById(R.id.nextButton).performClick();
        // The finger screen starts only after an asynchronous step. peekNextStartedActivity waits
        // without taking the intent, which follow then consumes.
        waitFor(() -> shadowOf(tips).peekNextStartedActivity() != null);
        final AddFingerActivity finger = follow(tips, AddFingerActivity.class);
        final View finish = finger.findViewById(R.id.btnFinish);
        // The finish button becomes visible once enrolment completes, so waiting on it means the
        // enrolment has finished.
        waitFor(() -> finish.getVisibility() == View.VISIBLE);
        return finger;
    }

    @Test
    public void addMemberThenEnrolFinger() throws Exception {
        SmartLockActivity home = open("lock-1");
        AddFingerActivity finger = addMemberAndEnrolFinger(home, "Bob");
        // The first doorUserBind row is the new member. Its authorizedId selects that member's key
        // set on the lock with lock-1's Bluetooth address, which must then include finger_1.
        JSONObject bind = server.getRows("doorUserBind").get(0);
        assertEquals("Bob", bind.optString("name"));
        assertTrue(BleLockStandIn.find(lock.getBlueExtAddr()).keys(bind.optInt("authorizedId")).contains("finger_1"));
        finger.findViewById(R.id.btnFinish).performClick();
        // Finish leads back to the member set screen. After that, the members list opened from the
        // lock screen still shows the same name at position 0.
        follow(finger, BleLockMemberSetActivity.class);
        // 指纹是 Bob 的一种验证方式，成员列表里还是 Bob
        home.findViewById(R.id.tv_lock_members).performClick();
        ListView list = (ListView) follow(home, BleAddMemberActivity.class).findViewById(R.id.lv_lock_members);
        assertEquals("Bob", list.getAdapter().getItem(0));
    }

    /** C1 门锁：成员 Ann 录入指纹，门锁经主机上报录入过程，录完成员设置列出这个指纹；另一把门锁上同一 authorizedId 的 Bob 不变 */
    @Test
    public void enrolC1FingerThroughHub() throws Exception {
        // A member with authorizedId 1 already exists on lock-1 before the C1 enrolment. The loop
        // and the count of 2 check that this row survives unchanged beside the new member's row.
        server.addRow("doorUserBind", "deviceId", "lock-1", "uid", "lock-uid", "extAddr", "lock-ext", "authorizedId", 1, "name", "Bob");
        AddFingerActivity finger = addMemberAndEnrolFinger(open("lock-2"), "Ann");
        finger.findViewById(R.id.btnFinish).performClick();
        ListView credentials = (ListView) follow(finger, BleLockMemberSetActivity.class).findViewById(R.id.lv_lock_members);
        // The credential label is the fingerprint title string followed by " 1".
        assertEquals(finger.getString(R.string.title_common_finger) + " 1", credentials.getAdapter().getItem(0));
        for (JSONObject bind : server.getRows("doorUserBind")) {
            assertEquals("lock-1".equals(bind.optString("deviceId")) ? "Bob" : "Ann", bind.optString("name"));
        }
        assertEquals(2, server.getRows("doorUserBind").size());
    }

    @Test
    public void authorizeUnlock() throws Exception {
        SmartLockActivity home = open("lock-1");
        home.findViewById(R.id.tv_lock_authorize).performClick();
        final Auth9113LockActivity auth = follow(home, Auth9113LockActivity.class);
        // The authorize screen must open on AuthLockFragment before the form is filled.
        assertTrue(auth.getCurrentFragment() instanceof AuthLockFragment);
        ((EditText) auth.findViewById(R.id.et_auth_phone)).setText("13800000000");
        ((EditText) auth.findViewById(R.id.et_auth_time)).setText("30");
        ((EditText) auth.findViewById(R.id.et_auth_number)).setText("2");
        auth.findViewById(R.id.btn_auth_submit).performClick();
        // The switch to AuthInfoFragment happens once the server answers.
        // executePendingTransactions then commits it, so its views are attached before
        // findViewById.
        waitFor(() -> auth.getCurrentFragment() instanceof AuthInfoFragment);
        auth.getFragmentManager().executePendingTransactions();
        assertEquals("13800000000", ((TextView) auth.findViewById(R.id.tv_auth_phone)).getText().toString());
        // The code's value is not checked; only its length of 6 characters and the single
        // authorizedUnlock row on the server are.
        assertEquals(6, ((TextView) auth.findViewById(R.id.tv_auth_code)).getText().length());
        assertEquals(1, server.getRows("authorizedUnlock").size());
    }

    @Test
    public void upgradeC1LockFirmware() throws Exception {
        SmartLockActivity home = open("lock-2");
        final TextView step = (TextView) home.findViewById(R.id.tvUpdateStep);
        // Waits until the screen has compared versions and shows that new firmware was found,
        // which is the 2.0.0 added in setUp.
        waitFor(() -> home.getString(R.string.find_new_rom_version).equals(step.getText().toString()));
        // 点首页那一行之后过一秒再点升级（连点间隔内的点击不算）
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.rl_lock_firmware).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the latest alert confirms the upgrade.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView progress = (TextView) home.findViewById(R.id.tvUpdate);
        // Progress counts as showing once the text is visible and ends in a percent sign.
        waitFor(() -> progress.getVisibility() == View.VISIBLE && progress.getText().toString().endsWith("%"));
        // 下载完、装好后门锁跑新版本，升级行回到已是最新
        waitFor(() -> home.getString(R.string.rom_version_is_newest).equals(step.getText().toString()));
        // The upgrade request on the server targets c1-uid, and GatewayCache holds 2.0.0 as that
        // gateway's system version afterwards.
        assertEquals("c1-uid", server.getRows("upgrade").get(0).optString("target"));
        assertEquals("2.0.0", GatewayCache.getInstance().getGateway("c1-uid").getSystemVersion());
        // 离开再打开门锁界面：门锁已在跑的固件不再提供
        home.finish();
        // A fresh screen for the same lock must settle on "newest", because the lock now runs the
        // firmware the server offers.
        SmartLockActivity again = open("lock-2");
        final TextView againStep = (TextView) again.findViewById(R.id.tvUpdateStep);
        waitFor(() -> again.getString(R.string.rom_version_is_newest).equals(againStep.getText().toString()));
    }

    /** 蓝牙门锁固件升级：服务器有新固件时点门锁界面的固件一行，下载（本机 HTTP）、写入门锁、校验，显示每一步，最后显示新版本 */
    @Test
    public void upgradeBleLockFirmware() throws Exception {
        // Firmware 1.2.0 with number 12 is added for lock-1's extAddr, so its screen offers an
        // upgrade.
        server.addFirmware("lock-ext", 12, "1.2.0");
        // 门锁不在蓝牙范围内（前面的测试可能连着它）：点升级先确认
        SmartLockBleManager.getInstance().disconnect();
        SmartLockActivity home = open("lock-1");
        final TextView step = (TextView) home.findViewById(R.id.tvUpdateStep);
        waitFor(() -> home.getString(R.string.find_new_rom_version).equals(step.getText().toString()));
        final List<String> steps = new ArrayList<>();
        // afterTextChanged records every text the step view takes. The list therefore keeps steps
        // that are overwritten before the test next reads the view.
        step.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                steps.add(s.toString());
            }
        });
        home.findViewById(R.id.rl_lock_firmware).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 写入固件时主线程 10 毫秒一步（每块间隔 20 毫秒），每块的进度各自显示；门锁重启约十几秒后读到新版本
        HomeDevices.waitFor(() -> steps.contains("Version checking 100%"));
        waitFor(() -> step.getText().toString().startsWith(home.getString(R.string.current_rom_version)));
        // The exact order is checked. Upload progress appears in thirds (33%, 66%, 100%), followed
        // by the check step and the new version.
        assertEquals(Arrays.asList("Version loading", "Version uploading 33%", "Version uploading 66%",
                "Version uploading 100%", "Version checking 100%", "Current rom version1.2.0"), steps);
        // The lock at lock-1's Bluetooth address reports 1.2.0 after the write.
        assertEquals("1.2.0", BleLockStandIn.find("AA:BB:CC:DD:EE:01").getVersion());
    }

    /**
     * 开锁记录：连上门锁读到的新记录显示出来、上传到服务器（251），上传成功后保存的记录索引移到最后一条；
     * 服务器连不上时读到的记录没有上传，服务器恢复后再读时上传
     */
    @Test
    public void recordsReadAreUploaded() throws Exception {
        // A member is added and an unlock recorded on the lock before its screen opens, so the
        // lock holds exactly one record to read.
        BleLockStandIn door = BleLockStandIn.find("AA:BB:CC:DD:EE:01");
        door.unlock(door.addMember());
        SmartLockActivity home = open("lock-1");
        // The server is down before the records screen opens. The record is still read and shown
        // (count 1), but its upload cannot reach the server.
        stop(server);
        home.findViewById(R.id.tv_lock_records).performClick();
        final BleLockRecordActivity offline = follow(home, BleLockRecordActivity.class);
        waitFor(() -> ((ListView) offline.findViewById(R.id.lv_lock_record)).getCount() == 1);
        // Stops and drains again before restarting on the same port 10001, so the second records
        // screen talks to a live server.
        stop(server);
        server.start(10001);
        home.findViewById(R.id.tv_lock_records).performClick();
        final BleLockRecordActivity records = follow(home, BleLockRecordActivity.class);
        waitFor(() -> ((ListView) records.findViewById(R.id.lv_lock_record)).getCount() == 1);
        // Element [1] of the lock's first record is compared both with the saved record index
        // under key lock-ext and with the time of the deviceData row. The index moving to this
        // time marks the upload as done.
        final long time = door.recordsAfter(0).get(0)[1];
        final SharedPreferences index = records.getSharedPreferences("lock_record_index", Context.MODE_PRIVATE);
        waitFor(() -> index.getLong("lock-ext", 0) == time);
        JSONObject row = server.getRows("deviceData").get(0);
        assertEquals("lock-1", row.optString("deviceId"));
        assertEquals(time, row.optLong("time"));
    }

    @Test
    public void restartCountdownReadsVersionOrFails() throws Exception {
        // Only the home page is shown; the countdown is driven through SmartLockUpgradeManager
        // without opening the lock screen.
        home.showHome();
        lock = DeviceManager.getInstance().getDevice("lock-1");
        // Holds the name of the last callback fired. Each callback overwrites it, so the second
        // half reads the outcome of the second countdown only.
        final String[] outcome = {null};
        SmartLockUpgradeManager manager = SmartLockUpgradeManager.getInstance();
        manager.setCallback(new SmartLockUpgradeManager.UpgradeCallback() {
            public void onCountdown(int countdown) {
            }

            public void onReconnectFail() {
                outcome[0] = "fail";
            }

            public void onBleError(int event) {
                outcome[0] = "error" + event;
            }

            public void onCountdownFinish() {
                outcome[0] = "finish";
            }
        });
        // The lock is given a one-byte image and version 1.2.0 before the countdown, so the
        // reconnect at its end can read 1.2.0. The version is then stored under the lock's uid.
        BleLockStandIn.find(lock.getBlueExtAddr()).upgrade(new byte[]{1}, "1.2.0");
        manager.startCountdown(lock);
        // 62 seconds of simulated time are enough for the countdown to finish and report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("finish", outcome[0]);
        assertEquals("1.2.0", BleVersionStore.getVersion(lock.getUid()));

        SmartLockBleManager.getInstance().disconnect();
        // With the lock disconnected and no device passed, the countdown ends in onReconnectFail
        // rather than onCountdownFinish.
        manager.startCountdown(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("fail", outcome[0]);
    }
}
