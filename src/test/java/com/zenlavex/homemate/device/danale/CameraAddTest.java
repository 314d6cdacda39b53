/*
 * Walks the whole add-camera flow in one Robolectric test against HomeDevices and Danale.get(). It
 * goes from the product list through the wired option and the scan to the device settings, where a
 * room is picked. Back on the home page, the camera's card opens live video and then its settings.
 * Each step takes the next screen with follow, so the steps must run in this order. tearDown stops
 * HomeDevices.
 */
package com.zenlavex.homemate.device.danale;

import static com.zenlavex.homemate.device.HomeDevices.follow;
import static com.zenlavex.homemate.device.HomeDevices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.danale.sdk.Danale;
import com.danale.sdk.device.constant.FlipType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.danale.DanaleFileUtils;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HomeDevices;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * 添加设备列表里的摄像头：选有线连接，局域网里的摄像头绑定到家庭和大拿账号；
 * 它在房间页的一行打开实时视频，从那里改图像翻转，摄像头（大拿替身）收到新值
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {
    /**
     * Set inside the test itself; tearDown stops it.
     */
    private HomeDevices home;

    @After
    public void tearDown() throws Exception {
        home.stop();
    }

    @Test
    public void addWiredCameraThenFlipItsPicture() throws Exception {
        home = new HomeDevices();
        // The product type row and its English language row share productNameId "cam", and
        // together they give the "SC11 camera" entry the list shows first.
        home.server.addRow("appProductType", "familyId", home.familyId, "productTypeCode", "device", "level", 1,
                "productNameId", "cam", "viewUrl", "app://camera/sc11");
        home.server.addRow("appProductTypeLanguage", "familyId", home.familyId, "id", "cam-en", "productNameId", "cam",
                "language", "en", "productName", "SC11 camera");
        // Registers cam-1 as a LAN camera so the scan step has one to find.
        Danale.get().addLanCamera("cam-1", "SC11");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.showHome();

        home.main.findViewById(R.id.addDeviceImageView).performClick();
        Activity list = follow(home.main);
        ListView products = list.findViewById(R.id.deviceAddListView);
        assertEquals("SC11 camera", products.getAdapter().getItem(0));
        products.performItemClick(products.getChildAt(0), 0, 0);
        Activity match = follow(list);
        match.findViewById(R.id.wire_select_tv).performClick();
        Activity wired = follow(match);
        wired.findViewById(R.id.btn_next).performClick();
        Activity scan = follow(wired);
        // The scan screen starts its next activity asynchronously, so the test waits for it before
        // following.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Activity added = follow(scan);
        assertEquals(DeviceSettingActivity.class, added.getClass());
        // 新摄像头放进房间 Living，完成后回到主界面
        added.findViewById(R.id.deviceRoomItem).performClick();
        // The room picker is the latest dialog; item 0 is expected to be home.roomId, as checked
        // below.
        AlertDialog rooms = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(rooms).clickOnItem(0);
        // The local store is checked first, then the server's device row for uid cam-1 must carry
        // the same roomId.
        waitFor(() -> home.roomId.equals(DeviceManager.getInstance().getDevice("cam-1").getRoomId()));
        assertEquals(home.roomId, home.server.getRows("device").stream()
                .filter(d -> "cam-1".equals(d.optString("uid"))).findFirst().get().optString("roomId"));
        added.onBackPressed();
        Activity main = follow(added);

        // One-element array so the lambda can hand back the view it found.
        View[] camera = new View[1];
        // Matches only the home item whose device tag has uid cam-1, so other device cards are
        // skipped.
        waitFor(() -> (camera[0] = HubMixServer.find(main.getWindow().getDecorView(), v -> v.getId() == R.id.home_device_item
                && v.getTag(R.id.device) instanceof Device && "cam-1".equals(((Device) v.getTag(R.id.device)).getUid()))) != null);
        camera[0].performClick();
        Activity video = follow(main);
        // Keeps the video screen's controller so it can be paused later to run its leave-page
        // path.
        ActivityController<? extends Activity> videoScreen = HomeDevices.started;
        assertEquals(DanaleDeviceVideoActivity.class, video.getClass());
        // Waits for the loading view to be gone before opening settings.
        waitFor(() -> video.findViewById(R.id.danale_load_state).getVisibility() == View.GONE);
        video.findViewById(R.id.tv_camera_setting).performClick();
        Activity settings = follow(video);
        settings.findViewById(R.id.tv_setting_picture_rotation).performClick();
        Activity rotation = follow(settings);
        rotation.findViewById(R.id.tv_rotation_180).performClick();
        waitFor(rotation::isFinishing);
        // The SDK must now hold TURN180 as the flip1 setting of cam-1.
        assertEquals(FlipType.TURN180, Danale.get().getDeviceSdk().command().getSetting("cam-1", "flip1"));
        // 离开视频页时留下的截图是房间页摄像头的封面
        videoScreen.pause();
        // The cover image for cam-1 is expected at a path ending in its uid plus ".png".
        assertTrue(DanaleFileUtils.getCoverImagePath("cam-1").endsWith("cam-1.png"));

        // 长按这一行打开大拿摄像头设置
        camera[0].performLongClick();
        // Advances the main looper by 300 ms before the started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(DanaleSettingActivity.class, follow(main).getClass());
    }
}
