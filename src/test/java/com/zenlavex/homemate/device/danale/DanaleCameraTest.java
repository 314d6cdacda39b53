/*
 * Robolectric tests of Danale camera settings and of the wired scan, run on a StandInServer logged
 * in through BleLockTest helpers. The first test opens DanaleSettingActivity and changes three
 * settings through change(). It then checks each returned intent and the settings page text. The
 * second test lets the scan countdown run out on the main looper and checks that closing the fail
 * dialog finishes the scan screen. tearDown stops the server through BleLockTest.
 */
package com.zenlavex.homemate.device.danale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.app.Dialog;

import com.aztech.AztechKyla.R;
import com.danale.sdk.Danale;
import com.danale.sdk.device.constant.PowerFrequency;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.smartlock.ble.BleLockTest;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * 大拿摄像头：设置页进入画面翻转、电源频率、帧率设置，改动经大拿云下发给摄像头并回到设置页；
 * 有线添加时附近没有摄像头，倒计时结束后提示失败
 */
@RunWith(RobolectricTestRunner.class)
public class DanaleCameraTest {
    /**
     * One StandInServer per test instance; tearDown stops it.
     */
    private final StandInServer server = new StandInServer();

    @After
    public void tearDown() throws Exception {
        BleLockTest.stop(server);
    }

    /** 设置页点 item 打开某一设置，在其中点 choice，返回它交回设置页的结果 */
    private static Intent change(DanaleSettingActivity settings, int item, int choice) throws Exception {
        settings.findViewById(item).performClick();
        // Robolectric records the started intent without launching it, so the sub screen is built
        // from it below as another DanaleSettingActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(settings).getNextStartedActivityForResult();
        final Activity screen = Robolectric.buildActivity(DanaleSettingActivity.class, forResult.intent).setup().get();
        screen.findViewById(choice).performClick();
        // The choice finishes the sub screen once done; its result is read only after that.
        BleLockTest.waitFor(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the result back to the settings page as the system would on return, which is what
        // updates the page's text.
        shadowOf(settings).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void changeRotationAndPowerFrequency() throws Exception {
        // Logs in with one device: deviceId cam-1, uid cam-uid, named Cam.
        BleLockTest.login(server, new Object[]{"deviceId", "cam-1", "uid", "cam-uid", "deviceName", "Cam", "deviceType", 14,
                "model", "standin"});
        Device camera = DeviceManager.getInstance().getDevice("cam-1");
        // 摄像头早先已经添加到大拿账号下
        Danale.get().login("alice", "token").toBlocking().first();
        Danale.get().addDevice("cam-uid", "Cam").toBlocking().first();
        // fragment_name selects DanaleSettingFragment by its simple class name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DanaleSettingActivity.class).putExtra("device", camera)
                .putExtra("fragment_name", DanaleSettingFragment.class.getSimpleName());
        DanaleSettingActivity settings = Robolectric.buildActivity(DanaleSettingActivity.class, intent).setup().get();

        Intent rotation = change(settings, R.id.tv_setting_picture_rotation, R.id.tv_rotation_180);
        // The rotation result carries the shown label string under picture_rotation_key.
        assertEquals(settings.getString(R.string.rotation_180), rotation.getStringExtra("picture_rotation_key"));
        Intent frequency = change(settings, R.id.tv_setting_power_frequency, R.id.rb_power_frequency_60);
        assertEquals(PowerFrequency._60HZ, frequency.getSerializableExtra("danale_alarminfo_key"));
        Intent frame = change(settings, R.id.tv_setting_picture_frame, R.id.rb_detect_high);
        // The high choice must come back as 90; the default 0 would mean the extra is missing.
        assertEquals(90, frame.getIntExtra("picture_frame_key", 0));
        // The page text only shows 60Hz after change() has delivered the frequency result.
        assertTrue(((TextView) settings.findViewById(R.id.tv_setting_power_frequency)).getText().toString().endsWith("60Hz"));
    }

    @Test
    public void scanWithNoCameraNearbyEndsInFailDialog() throws Exception {
        BleLockTest.login(server);
        DanaleWiredActivity wired = Robolectric.buildActivity(DanaleWiredActivity.class).setup().get();
        wired.findViewById(R.id.btn_next).performClick();
        final ScanAndLinkDanaleCameraActivity scan = BleLockTest.follow(wired, ScanAndLinkDanaleCameraActivity.class);
        // Advances the main looper by 92 seconds so the scan countdown runs out with no camera
        // found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(92));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Idling after dismiss lets the dismiss handling run, and that is what finishes the scan
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
    }
}
