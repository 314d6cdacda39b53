/*
 * Fills the form from the scene extra or from a preset name and icon, or leaves it blank. It then
 * builds a row of icon views whose alpha marks the chosen one. Saving checks the name, builds a
 * JSON payload and sends it through a SceneRequest, the one request this screen keeps a reference
 * to. On success the answer is written to SceneDao, a widget update event is posted and the screen
 * closes. Whether the screen adds, edits or deletes depends on whether scene is null.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconUtil;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 添加（scene_type 1）或编辑（scene）情景：名称和图标，编辑时可删除
 */
public class IntelligentSceneManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final int CMD_ADD_SCENE = 191;
    private static final int CMD_MODIFY_SCENE = 192;
    private static final int CMD_DELETE_SCENE = 21;
    private static final int ICON_COUNT = 5;
    static final String EXTRA_PRESET_NAME = "preset_name";
    static final String EXTRA_PRESET_PIC = "preset_pic";

    /**
     * Null when adding. It decides the add or modify command, whether the delete button is shown,
     * and where the family id comes from.
     */
    private Scene scene;
    /**
     * Names passed in by the caller for the duplicate check. If null, no duplicate check runs.
     */
    private ArrayList<String> existingNames;
    private EditText nameEdit;
    private LinearLayout iconLayout;
    /**
     * Index of the chosen icon among the ICON_COUNT views. It stays 0 when neither a scene nor a
     * preset supplies one.
     */
    private int pic;
    private SceneRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_manager);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        existingNames = getIntent().getStringArrayListExtra("scene_linkage_name");
        nameEdit = (EditText) findViewById(R.id.user_scene_name_et);
        iconLayout = (LinearLayout) findViewById(R.id.user_scene_icons_ll);
        findViewById(R.id.user_scene_save_btn).setOnClickListener(this);
        View deleteView = findViewById(R.id.user_scene_delete_btn);
        deleteView.setOnClickListener(this);
        deleteView.setVisibility(scene == null ? View.GONE : View.VISIBLE);
        if (scene != null) {
            nameEdit.setText(scene.getSceneName());
            pic = scene.getPic();
        } else if (getIntent().hasExtra(EXTRA_PRESET_NAME)) {
            // 从预设情景进入
            nameEdit.setText(getIntent().getStringExtra(EXTRA_PRESET_NAME));
            pic = getIntent().getIntExtra(EXTRA_PRESET_PIC, 0);
        }
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ICON_COUNT; i++) {
            final int index = i;
            ImageView icon = new ImageView(this);
            icon.setImageResource(SceneIconUtil.getIcon(i));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pic = index;
                    showSelectedIcon();
                }
            });
            iconLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        showSelectedIcon();
    }

    private void showSelectedIcon() {
        for (int i = 0; i < iconLayout.getChildCount(); i++) {
            // The chosen icon is fully opaque and the others are dimmed to 0.4. A pic outside 0 to
            // 4 leaves every icon dimmed.
            iconLayout.getChildAt(i).setAlpha(i == pic ? 1f : 0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            if (v.getId() == R.id.user_scene_save_btn) {
                save();
            } else if (v.getId() == R.id.user_scene_delete_btn) {
                // Only reachable while editing, because the delete button is hidden when scene is
                // null.
                JSONObject payload = new JSONObject().put("uid", "").put("sceneNo", scene.getSceneNo());
                send(CMD_DELETE_SCENE, payload);
            }
        } catch (JSONException e) {
            AppLogger.scene().error(e);
        }
    }

    private void save() throws JSONException {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.user_scene_name_empty);
            return;
        }
        // An edited scene that keeps its current name skips the duplicate check, so the unchanged
        // name is not rejected even if the list contains it.
        boolean renamed = scene == null || !name.equals(scene.getSceneName());
        if (renamed && existingNames != null && existingNames.contains(name)) {
            ToastUtil.show(R.string.user_scene_name_exist);
            return;
        }
        // When editing, the whole scene is serialized with Gson and only name, pic and familyId
        // are overwritten, so its other fields are sent back unchanged.
        JSONObject sceneJson = scene == null ? new JSONObject() : new JSONObject(new Gson().toJson(scene));
        String familyId = scene == null ? FamilyManager2.getCurrentFamilyId() : scene.getFamilyId();
        sceneJson.put("sceneName", name).put("pic", pic).put("familyId", familyId);
        JSONObject payload = new JSONObject().put("userId", SessionUtil.getUserId(this)).put("familyId", familyId)
                .put("scene", sceneJson);
        send(scene == null ? CMD_ADD_SCENE : CMD_MODIFY_SCENE, payload);
    }

    private void send(final int cmd, final JSONObject payload) {
        // The previous request is passed to stopRequests before it is replaced, and the save
        // button stays disabled until onResult arrives.
        RequestCanceller.stopRequests(request);
        showSceneProgress(true);
        request = new SceneRequest(cmd) {
            @Override
            public void onResult(int result, JSONObject answer) {
                showSceneProgress(false);
                if (result != 0) {
                    ToastUtil.show(ErrorMessages.getServerErrorString(IntelligentSceneManagerActivity.this, result));
                    return;
                }
                // Prefers the scene object in the server's answer and falls back to the one that
                // was sent.
                saveLocal(cmd, answer != null && answer.has("scene") ? answer.optJSONObject("scene") : payload.optJSONObject("scene"));
                EventBus.getDefault().post(new WidgetUpdateEvent(0));
                // The screen closes only on success. On failure the error message is shown and the
                // form stays open for another try.
                finish();
            }
        };
        request.send(payload);
    }

    /**
     * 把结果保存到本地，情景列表立即显示
     */
    private void saveLocal(int cmd, JSONObject sceneJson) {
        SceneDao sceneDao = new SceneDao();
        if (cmd == CMD_DELETE_SCENE) {
            sceneDao.deleteByField("sceneNo", scene.getSceneNo());
        } else if (sceneJson != null && sceneJson.has("sceneNo")) {
            sceneDao.save(new Gson().fromJson(sceneJson.toString(), Scene.class));
        }
    }

    private void showSceneProgress(boolean loading) {
        findViewById(R.id.user_scene_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.user_scene_save_btn).setEnabled(!loading);
    }

    @Override
    protected void onDestroy() {
        RequestCanceller.stopRequests(request);
        super.onDestroy();
    }

    /**
     * 情景的添加、修改和删除请求
     */
    public abstract static class SceneRequest extends RequestCanceller {

        public SceneRequest(int cmd) {
            this.cmd = cmd;
        }

        public void send(JSONObject payload) {
            request(getCommand(payload));
        }

        @Override
        protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
            super.onMainThreadSuccessResult(baseEvent);
            // Success is passed on as result 0 together with the answer payload.
            onResult(0, baseEvent.getPayloadJson());
        }

        @Override
        protected void onMainThreadFailResult(BaseEvent baseEvent) {
            super.onMainThreadFailResult(baseEvent);
            // A failure that reports result 0 is turned into 1, so onResult never mistakes it for
            // success.
            onResult(baseEvent.getResult() == 0 ? 1 : baseEvent.getResult(), null);
        }

        public abstract void onResult(int result, JSONObject answer);
    }
}
