/*
 * Lets the user pick one room of the current family and returns both the full list it built and
 * the tapped index. The list includes a default room entry when some devices have no valid room.
 * The caller reads the room from the returned list, because the default entry exists only there.
 * The room passed in as it_room is preselected by matching room ids.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.manager.RoomFloorManager;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;

/**
 * 首页选择房间：返回房间列表（it_rooms）和选中的位置（it_selected_index）
 */
public class SelectRoomActivity extends BaseActivity {
    private final ArrayList<Room> rooms = new ArrayList<Room>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_list);
        // The add button from the shared room list layout is hidden because this screen only
        // selects.
        findViewById(R.id.user_room_add_btn).setVisibility(View.GONE);
        String roomFamilyId = FamilyManager2.getCurrentFamilyId();
        RoomFloorManager manager = RoomFloorManager.getInstance();
        rooms.addAll(manager.getRooms(null, roomFamilyId));
        if (manager.isDefaultRoomShown(roomFamilyId)) {
            // 没有房间的设备显示在默认房间
            Room defaultRoom = new Room();
            // The placeholder has an empty id and sits after every real room.
            defaultRoom.setRoomId("");
            defaultRoom.setRoomName(getString(R.string.user_room_default));
            rooms.add(defaultRoom);
        }
        Room current = (Room) getIntent().getSerializableExtra("it_room");
        ArrayList<String> names = new ArrayList<String>();
        // Stays -1 when no room id matches, which leaves nothing checked.
        int checked = -1;
        for (int i = 0; i < rooms.size(); i++) {
            Room room = rooms.get(i);
            names.add(RoomNameUtil.getDisplayName(roomFamilyId, room.getRoomId(), room.getRoomName()));
            if (current != null && StringUtil2.isEqual(current.getRoomId(), room.getRoomId())) {
                checked = i;
            }
        }
        ListView listView = (ListView) findViewById(R.id.user_room_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The whole list is returned, not just one room: with three real rooms plus the
                // default entry, index 3 selects the placeholder.
                data.putExtra("it_rooms", rooms);
                data.putExtra("it_selected_index", position);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
