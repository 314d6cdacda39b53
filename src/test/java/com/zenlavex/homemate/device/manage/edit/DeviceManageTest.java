package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {
    private HubMixServer hm;

    @Before
    public void setUp() throws Exception {
        hm = new HubMixServer();
    }

    @After
    public void tearDown() {
        hm.stop();
    }

    /** Settings -> more -> delete, a reason, confirm: the server deletes the device and the screen closes. */
    @Test
    public void deleteDeviceFromMore() {
        String deviceId = hm.server.addDevice(hm.familyId, "uid", "hub-1", "deviceType", 22, "deviceName", "Sensor");
        hm.login();
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        Intent intent = new Intent(hm.context, BaseDeviceSettingActivity.class).putExtra("device", device);
        Activity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.deviceMoreItem).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity more = Robolectric.buildActivity(DeviceMoreActivity.class, next).setup().get();
        more.findViewById(R.id.deleteTextView).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        find(reasons.getWindow().getDecorView()).performItemClick(null, 1, 1);
        HubMixServer.click(ShadowDialog.getLatestDialog(), more.getString(R.string.uic_btn_delete));
        HubMixServer.until(more::isFinishing);
        assertEquals(1, hm.row("device", "deviceId", deviceId).optInt("delFlag"));
        assertTrue(DeviceManager.getInstance().getDevice(deviceId) == null);
    }

    /** Outlet: pick the lamp cell and take its name; the server keeps the new subtype and name, the screen closes. */
    @Test
    public void modifyOutletType() {
        String deviceId = hm.server.addDevice(hm.familyId, "uid", "hub-1", "deviceType", 29, "subDeviceType", 3, "deviceName", "Plug");
        hm.login();
        Intent intent = new Intent(hm.context, SensorModifyTypeActivity.class).putExtra("device", DeviceManager.getInstance().getDevice(deviceId));
        Activity activity = Robolectric.buildActivity(SensorModifyTypeActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gview);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        HubMixServer.click(ShadowDialog.getLatestDialog(), activity.getString(R.string.uic_btn_yes));
        HubMixServer.until(activity::isFinishing);
        JSONObject row = hm.row("device", "deviceId", deviceId);
        assertEquals(1, row.optInt("subDeviceType"));
        assertEquals(activity.getString(R.string.uic_sub_lamp), row.optString("deviceName"));
        assertEquals(1, DeviceManager.getInstance().getDevice(deviceId).getSubDeviceType());
    }

    /** Remote keys dragged into a new order and saved: the server and the local store keep the order. */
    @Test
    public void sortRemoteKeys() {
        String deviceId = hm.server.addDevice(hm.familyId, "uid", "ir-1", "deviceType", 5, "deviceName", "AC");
        String power = hm.server.addRow("kkIr", "familyId", hm.familyId, "deviceId", deviceId, "fname", "Power", "sequence", 0).optString("kkIrId");
        hm.server.addRow("kkIr", "familyId", hm.familyId, "deviceId", deviceId, "fname", "Mode", "sequence", 1);
        hm.login();
        Intent intent = new Intent(hm.context, SortBtnSequenceActivity.class).putExtra("device", DeviceManager.getInstance().getDevice(deviceId));
        SortBtnSequenceActivity activity = Robolectric.buildActivity(SortBtnSequenceActivity.class, intent).setup().get();
        activity.onItemMove(0, 1);
        HubMixServer.click(activity.getWindow().getDecorView(), activity.getString(R.string.save));
        HubMixServer.until(activity::isFinishing);
        assertEquals("Mode", KKIrDao.getInstance().getKKIrs(deviceId).get(0).getFname());
        assertEquals(1, hm.row("kkIr", "kkIrId", power).optInt("sequence"));
    }

    static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
