/*
 * Shows one family's rooms as a list of display names and reloads them on every resume. A tap
 * opens the room editor, and an add button that only admins see opens the batch-add screen. The
 * family id comes from the intent extra, or from the current family when the extra is missing. The
 * rooms field and the adapter rows are refilled together in onResume, so list position i maps to
 * rooms.get(i).
 */
package com.zenlavex.homemate.roomfloor.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.FloorManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.room.BatchAddRoomActivity;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭的房间管理：列出房间，点击修改，管理员可添加
 */
public class RoomManagerActivity extends BaseActivity {
    private String roomFamilyId;
    /**
     * Kept index-aligned with the adapter's strings; it is replaced, not mutated, on each resume.
     */
    private List<Room> rooms = new ArrayList<Room>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_list);
        roomFamilyId = getIntent().getStringExtra("family_id_key");
        if (roomFamilyId == null) {
            roomFamilyId = FamilyManager2.getCurrentFamilyId();
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.user_room_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RoomManagerActivity.this, AddOrModifyRoomActivity.class);
                intent.putExtra("it_edit_type", 11);
                // The tapped Room is passed whole with edit type 11, and the family id is
                // forwarded so the editor works on the same family as this list.
                intent.putExtra("it_room", rooms.get(position));
                intent.putExtra("family_id_key", roomFamilyId);
                startActivity(intent);
            }
        });
        View addView = findViewById(R.id.user_room_add_btn);
        addView.setVisibility(FamilyManager2.isAdmin() ? View.VISIBLE : View.GONE);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Floor> floors = FloorManager.getInstance().getFloors(roomFamilyId);
                Intent intent = new Intent(RoomManagerActivity.this, BatchAddRoomActivity.class);
                intent.putExtra("family_id_key", roomFamilyId);
                // New rooms get the first floor preselected, or an empty id when the family has no
                // floors.
                intent.putExtra("it_floor_id", floors == null || floors.isEmpty() ? "" : floors.get(0).getFloorId());
                // The current room count is sent as the starting sequence, e.g. five existing
                // rooms give sequence 5.
                intent.putExtra("it_sequence", rooms.size());
                intent.putExtra("it_edit_type", 10);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate makes rooms added or edited in the screens
        // launched above appear on return.
        rooms = RoomFloorManager.getInstance().getRooms(null, roomFamilyId);
        adapter.clear();
        for (Room room : rooms) {
            adapter.add(RoomNameUtil.getDisplayName(roomFamilyId, room.getRoomId(), room.getRoomName()));
        }
        adapter.notifyDataSetChanged();
    }
}
