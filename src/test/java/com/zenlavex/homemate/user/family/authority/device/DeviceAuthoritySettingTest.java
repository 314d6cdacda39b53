package com.zenlavex.homemate.user.family.authority.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.user.family.StandInSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceAuthoritySettingTest extends StandInSession {

    @Test
    public void uncheckAuthorizedDeviceSubmitsChange() throws Exception {
        start();
        String familyId = server.addFamily(userId, "Home");
        String floorId = server.addRow("floor", "familyId", familyId, "floorName", "1F").optString("floorId");
        String roomId = server.addRow("room", "familyId", familyId, "floorId", floorId, "roomName", "Hall").optString("roomId");
        String lamp = server.addDevice(familyId, "deviceType", 1, "deviceName", "Lamp", "roomId", roomId);
        String fan = server.addDevice(familyId, "deviceType", 1, "deviceName", "Fan", "roomId", roomId);
        switchTo("");
        ArrayList<AuthorityDevice> authorities = new Gson().fromJson("[{\"deviceId\":\"" + lamp + "\",\"isAuthorized\":1},"
                + "{\"deviceId\":\"" + fan + "\",\"isAuthorized\":1}]", new TypeToken<ArrayList<AuthorityDevice>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAuthoritySettingActivity.class)
                .putExtra("room_authroity_select_type_type", 2).putExtra("family_id_key", familyId)
                .putExtra("userId", "member-1").putExtra("family_authroity_device_list_key", authorities);
        DeviceAuthoritySettingActivity activity = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.devices_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.tv_device_name);
            if (name != null && "Lamp".contentEquals(name.getText())) {
                row.performClick();
            }
        }
        activity.findViewById(R.id.save_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, server.getRows("userAuthority").size());
        JSONObject row = server.getRows("userAuthority").get(0);
        assertEquals(lamp, row.optString("deviceId"));
        assertEquals(familyId + "|member-1", row.optString("authorityKey"));
        assertEquals(0, row.optInt("isAuthorized"));
    }
}
