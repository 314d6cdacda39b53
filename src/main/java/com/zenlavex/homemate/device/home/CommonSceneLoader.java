/*
 * Loads and saves each room's common scenes. loadByRoomId maps the saved scene numbers onto the
 * current family's scenes, keeping the saved order and dropping numbers that no longer match a
 * scene. Family scenes come from SceneDao sorted by sequence, with default scenes included when
 * HomeDeviceUtil says so.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.family.FamilyManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间的常用场景。每个房间保存选中的场景编号（按顺序，逗号分隔）；
 * 没有保存过的房间显示家庭的前 DEFAULT_COUNT 个场景。
 */
public class CommonSceneLoader {
    private static final String PREFS = "room_common_scene";
    private static final int DEFAULT_COUNT = 4;
    /**
     * 常用场景按场景的序号排列（SceneDao 的排序方式 0）
     */
    private static final int SORT_BY_SEQUENCE = 0;
    private final SharedPreferences preferences;

    public CommonSceneLoader(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return 房间的常用场景，按保存的顺序
     */
    public List<Scene> loadByRoomId(String roomId) {
        List<Scene> familyScenes = loadFamilyScenes();
        List<Scene> result = new ArrayList<>();
        // A null room id is treated as never saved.
        String saved = roomId == null ? null : preferences.getString(roomId, null);
        // Only a missing entry gives the default; a saved empty string splits into nothing and
        // yields an empty list.
        if (saved == null) {
            // With 6 family scenes, a new room gets the first 4; with 2 scenes it gets both.
            for (int i = 0; i < familyScenes.size() && i < DEFAULT_COUNT; i++) {
                result.add(familyScenes.get(i));
            }
            return result;
        }
        for (String sceneNo : TextUtils.split(saved, ",")) {
            for (Scene scene : familyScenes) {
                // Stops at the first match; a duplicate number in the saved string adds that scene
                // twice.
                if (sceneNo.equals(scene.getSceneNo())) {
                    result.add(scene);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * @return 当前家庭的全部场景
     */
    public List<Scene> loadFamilyScenes() {
        String familyId = FamilyManager2.getCurrentFamilyId();
        boolean containDefault = HomeDeviceUtil.isContainDefaultScene(DeviceManager.getInstance(), familyId);
        SceneDao sceneDao = new SceneDao();
        int sortMode = SORT_BY_SEQUENCE;
        List<Scene> scenes = sceneDao.sortScenes(sceneDao.selectScenes(familyId, containDefault, sortMode), sortMode);
        return scenes == null ? new ArrayList<Scene>() : scenes;
    }

    /**
     * 保存房间的常用场景
     */
    public void save(String roomId, List<Scene> scenes) {
        List<String> sceneNos = new ArrayList<>();
        for (Scene scene : scenes) {
            sceneNos.add(scene.getSceneNo());
        }
        // Stores the scene numbers joined by commas in list order; an empty list is saved as an
        // empty string, and apply writes in the background.
        preferences.edit().putString(roomId, TextUtils.join(",", sceneNos)).apply();
    }
}
