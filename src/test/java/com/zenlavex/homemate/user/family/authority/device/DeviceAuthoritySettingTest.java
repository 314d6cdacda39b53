package com.zenlavex.homemate.user.family.authority.device;

import static com.zenlavex.homemate.user.family.StandInSession.login;
import static com.zenlavex.homemate.user.family.StandInSession.start;
import static com.zenlavex.homemate.user.family.StandInSession.userId;
import static com.zenlavex.homemate.user.family.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceAuthoritySettingTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** 取消勾选一个已授权的设备并保存：只把这个变化发给服务器 */
    @Test
    public void uncheckAuthorizedDeviceSubmitsChange() throws Exception {
        server = start();
        String familyId = server.addFamily(userId, "Home");
        String floorId = server.addRow("floor", "familyId", familyId, "floorName", "1F").optString("floorId");
        String roomId = server.addRow("room", "familyId", familyId, "floorId", floorId, "roomName", "Hall").optString("roomId");
        String lamp = server.addDevice(familyId, "deviceType", 1, "deviceName", "Lamp", "roomId", roomId);
        String fan = server.addDevice(familyId, "deviceType", 1, "deviceName", "Fan", "roomId", roomId);
        login();
        ArrayList<AuthorityDevice> authorities = new ArrayList<>();
        for (String deviceId : new String[]{lamp, fan}) {
            AuthorityDevice authority = new AuthorityDevice();
            authority.deviceId = deviceId;
            authority.isAuthorized = 1;
            authorities.add(authority);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAuthoritySettingActivity.class)
                .putExtra("room_authroity_select_type_type", 2).putExtra("family_id_key", familyId)
                .putExtra("userId", "member-1").putExtra("family_authroity_device_list_key", authorities);
        final DeviceAuthoritySettingActivity activity = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.devices_lv);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.tv_device_name);
            if (name != null && "Lamp".contentEquals(name.getText())) {
                row.performClick();
            }
        }
        activity.findViewById(R.id.save_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, server.getRows("authorityDevice").size());
        JSONObject row = server.getRows("authorityDevice").get(0);
        assertEquals(lamp, row.optString("deviceId"));
        assertEquals("member-1", row.optString("userId"));
        assertEquals(0, row.optInt("isAuthorized"));
    }
}
