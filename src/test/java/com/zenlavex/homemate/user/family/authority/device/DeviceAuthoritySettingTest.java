/*
 * Checks the device authority flow for a family member against the local server. The test seeds a
 * family with one floor, one room, two devices and a second member, and logs in USER as the
 * creator. It opens the member list, picks the second member, and chooses the authority item from
 * its dialog. It then clicks one device on the authority page and saves. Only that changed device
 * is expected as a userAuthority row.
 */
package com.zenlavex.homemate.user.family.authority.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.user.family.StandInSession;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceAuthoritySettingTest extends StandInSession {

    @Test
    public void memberMenuOpensAuthoritySaveSubmitsChange() throws Exception {
        start();
        String familyId = server.addFamily(userId, "Home");
        // addRow returns the stored row, and the generated floorId is read from it. The room below
        // links to that floor the same way.
        String floorId = server.addRow("floor", "familyId", familyId, "floorName", "1F").optString("floorId");
        String roomId = server.addRow("room", "familyId", familyId, "floorId", floorId, "roomName", "Hall").optString("roomId");
        // addDevice returns the new device id. The test keeps it to check against the saved
        // authority row.
        String lamp = server.addDevice(familyId, "deviceType", 1, "deviceName", "Lamp", "roomId", roomId);
        server.addDevice(familyId, "deviceType", 1, "deviceName", "Fan", "roomId", roomId);
        String bob = server.addUser("bob@example.com", "pw");
        // The second user joins as a plain member (userType 1), so the creator can set that
        // member's device rights.
        server.addRow("familyMember", "familyId", familyId, "userId", bob, "userName", "bob@example.com", "userType", 1);
        switchTo("");
        // The member screen takes the family id, the creator's id and a usertype of 2 as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
                .putExtra("family_id_key", familyId).putExtra("family_creator_id_key", userId).putExtra("family_usertype", 2);
        FamilyMemberActivity members = Robolectric.buildActivity(FamilyMemberActivity.class, intent).setup().get();
        ListView memberList = (ListView) members.findViewById(R.id.user_family_lv);
        // The list is filled asynchronously, and its two entries are USER and the second member.
        waitFor(() -> memberList.getAdapter().getCount() == 2);
        // The adapter's item at index 1 is the member's name string.
        assertEquals("bob@example.com", memberList.getAdapter().getItem(1));
        shadowOf(memberList).performItemClick(1);
        // Item 1 of the member's dialog leads to the authority page, whose start the next line
        // waits for.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor(() -> shadowOf(members).peekNextStartedActivity() != null);
        DeviceAuthoritySettingActivity activity = follow(members, DeviceAuthoritySettingActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.devices_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a fresh row for each index, because rows of a list that has not been
            // laid out cannot be reached as children.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.tv_device_name);
            // Rows that have no device-name view are skipped. Only the Lamp row is clicked, which
            // moves it from its default.
            if (name != null && "Lamp".contentEquals(name.getText())) {
                row.performClick();
            }
        }
        activity.findViewById(R.id.save_btn).performClick();
        waitFor(activity::isFinishing);
        // 只提交有变化的灯（风扇未设置过，默认已授权）
        assertEquals(1, server.getRows("userAuthority").size());
        JSONObject row = server.getRows("userAuthority").get(0);
        // The expected string has one more separator than the actual one, so authorityKey must be
        // "familyId|memberId". Example: family F, member B, lamp L gives "F|B|L|0", where 0 means
        // not authorized.
        assertEquals(familyId + "|" + bob + "|" + lamp + "|0", row.optString("authorityKey") + "|" + row.optString("deviceId") + "|" + row.optInt("isAuthorized"));
    }
}
