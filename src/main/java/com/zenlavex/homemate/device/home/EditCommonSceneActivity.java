/*
 * Screen for choosing which family scenes are a room's frequently used scenes. onCreate loads the
 * family's scenes through the common scene loader and shows their names in a multiple-choice list
 * in the same order. It pre-checks those whose scene number matches one passed in the intent.
 * Saving maps checked positions back to that list, stores them for the room, posts a "scene" view
 * event and closes. familyScenes must therefore stay in step with the adapter's names.
 */
package com.zenlavex.homemate.device.home;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑房间的常用场景：列出家庭的全部场景，勾选的保存为该房间的常用场景。
 * 需要 intent 中的 "room" 和当前的常用场景 "room_common_scene_list"。
 */
public class EditCommonSceneActivity extends BaseActivity {
    private Room room;
    private List<Scene> familyScenes;
    private ListView listView;
    private CommonSceneLoader loader;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_common_scene);
        room = (Room) getIntent().getSerializableExtra("room");
        // Unchecked cast. When the extra is absent, the list starts with nothing checked.
        List<Scene> commonScenes = (List<Scene>) getIntent().getSerializableExtra("room_common_scene_list");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.home_menu_item2_edit_common_scene));
        navigationBar.setRightText(getString(R.string.save));
        loader = new CommonSceneLoader(this);
        familyScenes = loader.loadFamilyScenes();
        List<String> names = new ArrayList<>();
        for (Scene scene : familyScenes) {
            names.add(scene.getSceneName());
        }
        listView = (ListView) findViewById(R.id.commonSceneListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        if (commonScenes != null) {
            // Matches by scene number. A family scene is checked when any passed scene shares its
            // number, and passed scenes missing from the family list are ignored.
            for (int i = 0; i < familyScenes.size(); i++) {
                for (Scene common : commonScenes) {
                    if (familyScenes.get(i).getSceneNo().equals(common.getSceneNo())) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // Without a room there is nowhere to save, so the screen closes without changes.
        if (room == null) {
            finish();
            return;
        }
        // The array is keyed by list position, so index i is valid here only because familyScenes
        // was built in the same order as the names.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<Scene> selected = new ArrayList<>();
        for (int i = 0; i < familyScenes.size(); i++) {
            // get returns false for positions that were never touched.
            if (checked.get(i)) {
                selected.add(familyScenes.get(i));
            }
        }
        loader.save(room.getRoomId(), selected);
        // Posted after the save call, so anything that reloads on this event reads the new
        // selection.
        ViewEvent.postViewEvent("scene");
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
