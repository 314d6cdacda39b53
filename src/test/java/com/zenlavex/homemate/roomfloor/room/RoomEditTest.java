package com.zenlavex.homemate.roomfloor.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.roomfloor.manager.RoomFloorManager;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;
import com.zenlavex.homemate.user.family.StandInSession;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RoomEditTest extends StandInSession {
    /**
     * Set by openRoomManager; the assertions compare the server's room rows against these ids.
     */
    private String familyId;
    private String floorId;

    /** 预置家庭和楼层（可带一个房间），登录，从家庭详情打开房间管理 */
    private RoomManagerActivity openRoomManager(String roomName) throws Exception {
        start();
        familyId = server.addFamily(userId, "Home");
        floorId = server.addRow("floor", "familyId", familyId, "floorName", "1F").optString("floorId");
        // A null name leaves the floor empty, as the batch-add test needs.
        if (roomName != null) {
            server.addRow("room", "familyId", familyId, "floorId", floorId, "roomName", roomName);
        }
        // Switching makes the seeded family current before its details screen is opened.
        switchTo("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class)
                .putExtra("family_key", FamilyManager.getInstance().getFamily(familyId));
        NewFamilyDetailsActivity details = Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.room_manager_layout).performClick();
        // follow returns the activity that the click on the details screen started.
        return follow(details, RoomManagerActivity.class);
    }

    @Test
    public void batchAddPresetRooms() throws Exception {
        RoomManagerActivity manager = openRoomManager(null);
        manager.findViewById(R.id.user_room_add_btn).performClick();
        BatchAddRoomActivity batch = follow(manager, BatchAddRoomActivity.class);
        ListView list = (ListView) batch.findViewById(R.id.lVBatchRoom);
        Set<String> picked = new HashSet<>();
        Set<String> listIds = new HashSet<>();
        // The first two preset rows are clicked to select them, and their names and list ids are
        // kept for comparison.
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).performClick();
            picked.add(((Room) list.getAdapter().getItem(i)).getRoomName());
            listIds.add(((Room) list.getAdapter().getItem(i)).getRoomId());
        }
        ((NavigationBar) batch.findViewById(R.id.nb)).getRightTextView().performClick();
        waitFor(batch::isFinishing);
        List<JSONObject> rooms = server.getRows("room");
        assertEquals(2, rooms.size());
        for (JSONObject room : rooms) {
            assertEquals(floorId, room.optString("floorId"));
            assertEquals(familyId, room.optString("familyId"));
            // The server gives new room ids, so none of the ids shown in the preset list may
            // appear on a saved room.
            assertFalse(listIds.contains(room.optString("roomId")));
            assertTrue(picked.contains(room.optString("roomName")));
        }
        // 房间管理的列表读的是本家庭的房间
        assertEquals(2, RoomFloorManager.getInstance().getRooms(null, familyId).size());
    }

    @Test
    public void renameRoom() throws Exception {
        RoomManagerActivity manager = openRoomManager("Hall");
        ListView list = (ListView) manager.findViewById(R.id.user_room_lv);
        // Clicking position 0, the only seeded room, opens the edit screen for it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AddOrModifyRoomActivity edit = follow(manager, AddOrModifyRoomActivity.class);
        ((EditText) edit.findViewById(R.id.room_name_et)).setText("Lounge");
        edit.findViewById(R.id.save_tv).performClick();
        waitFor(edit::isFinishing);
        // After the edit screen finishes, the single room row on the server must hold the new
        // name.
        assertEquals("Lounge", server.getRows("room").get(0).optString("roomName"));
    }
}
