/*
 * Shows a fixed list of default rooms built from resource arrays. The user can select several and
 * submit them to a floor, or open AddOrModifyRoomActivity to add a custom room. The navigation
 * bar's right button sends the selection through roomsListener and shows a progress bar. The
 * listener's result hides the bar, gives each added room the image index that matches its type,
 * and finishes with RESULT_OK. A successful custom add also closes this screen.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.EventListener;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class BatchAddRoomActivity extends BaseActivity {
    private ListView roomListView;
    private RoomListAdapter adapter;
    private NavigationBar navigationBar;
    private EventListener roomsListener;
    /**
     * Parallel resource arrays: names and types describe the list entries, and each type position
     * pairs with the image index at the same position.
     */
    private String[] roomArray;
    private int[] roomTypeArray;
    private int[] roomImgIndexArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_add_room_layout);
        roomArray = getResources().getStringArray(R.array.room_array);
        roomTypeArray = getResources().getIntArray(R.array.room_type_array);
        roomImgIndexArray = getResources().getIntArray(R.array.room_img_index_array);
        roomListView = (ListView) findViewById(R.id.lVBatchRoom);
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        findViewById(R.id.customIv).setOnClickListener(this);

        adapter = new RoomListAdapter(this, buildDefaultRooms(), navigationBar);
        roomListView.setAdapter(adapter);
        initListener();
        // Default images are prepared in the background once. Unlike the single-room screen, no
        // redraw follows.
        if (!RoomImageUtil.isDefaultImagesPrepared()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    RoomImageUtil.prepareDefaultImages();
                }
            });
        } else {
            AppLogger.roomLog().warn("");
        }
    }

    private void initListener() {
        roomsListener= new EventListener() {
            @Override
            public void onEvent(BaseEvent event) {
                // The progress bar is hidden for every event, whether it succeeded or failed.
                navigationBar.cancelLoadProgressBar();
                if (event.isSuccess()) {
                    // Only an AddRoomsEvent closes the screen; other successful events are
                    // ignored.
                    if (event instanceof AddRoomsEvent) {
                        List<Room> rooms = ((AddRoomsEvent) event).getRooms();
                        applyRoomImages(rooms);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtil.showResultToast(event.getResult());
                }
            }
        };
    }

    /**
     * For each added room, finds its type in roomTypeArray and stores the image index at the same
     * position, both on the room and in RoomDao. For example, if position 3 holds type 5 and image
     * index 7, a room of type 5 gets image url "7". Arrays of unequal length skip every update,
     * and a type listed twice ends with the last match.
     */
    private void applyRoomImages(List<Room> rooms) {
        if (!CollectionUtil.isEmpty(rooms)) {
            for (Room room : rooms) {
                if (roomTypeArray != null && roomImgIndexArray != null
                        && (roomTypeArray.length == roomImgIndexArray.length)) {
                    int length = roomTypeArray.length;
                    for (int i = 0; i < length; i++) {
                        if (roomTypeArray[i] == room.getRoomType()) {
                            room.setImgUrl(roomImgIndexArray[i] + "");
                            RoomDao.getInstance().updateImgUrl(room.getImgUrl(), room.getRoomId());
                        }
                    }
                }
            }
        }
    }

    private List<Room> buildDefaultRooms() {
        List<Room> roomList = new ArrayList<>();
        // If the name and type arrays differ in length, the list is empty.
        if (roomArray != null && roomTypeArray != null && (roomArray.length == roomTypeArray.length)) {
            int length = roomArray.length;
            for (int i = 0; i < length; i++) {
                Room room = new Room();
                // Ids are list positions written as text, so the third entry gets id "2".
                room.setRoomId(i + "");
                room.setRoomType(roomTypeArray[i]);
                room.setRoomName(roomArray[i]);
                roomList.add(room);
            }
        }
        return roomList;
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        List<Room> rooms = adapter.getSelectedRooms();
        // Nothing is sent and no progress bar appears when no room is selected. userName is
        // inherited, since this class does not declare it.
        if (!CollectionUtil.isEmpty(rooms)) {
            String floorId = getIntent().getStringExtra("it_floor_id");
            roomsListener.addRooms(userName, floorId, rooms);
            navigationBar.showLoadProgressBar();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.customIv:
                // The selection is cleared before the custom room screen opens. The family, floor,
                // sequence and edit-type extras are forwarded, with edit type defaulting to 0
                // here.
                adapter.clearSelection();
                Intent intent = new Intent(this, AddOrModifyRoomActivity.class);
                intent.putExtra("family_id_key", getIntent().getStringExtra("family_id_key"));
                intent.putExtra("it_floor_id",getIntent().getStringExtra("it_floor_id"));
                intent.putExtra("it_sequence",getIntent().getIntExtra("it_sequence",0));
                intent.putExtra("it_edit_type",getIntent().getIntExtra("it_edit_type",0));
                startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The right button color is refreshed from the current selection, which may have been
        // cleared before the custom screen opened.
        if (adapter != null && navigationBar != null) {
            List<Room> rooms = adapter.getSelectedRooms();
            int enableColor = ThemeManager.getInstance().getThemeColor();
            int disableColor = getResources().getColor(R.color.gray_shallow);
            navigationBar.setRightTextColor(rooms.size() > 0 ? enableColor : disableColor);
        }
        // A custom room added with RESULT_OK closes this screen as well.
        if (requestCode == 100 && resultCode ==RESULT_OK){
            finish();
        }
    }
}
