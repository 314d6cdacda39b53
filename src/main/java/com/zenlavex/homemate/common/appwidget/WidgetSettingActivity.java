/*
 * Settings screen with two lists. One shows the current device and scene widget items and is
 * rebuilt from WidgetDao on every resume and after saving; the other lets the user select from the
 * family's scenes. Saving stores the selected scenes for this user and posts a reload event so the
 * scene widget picks them up.
 */
package com.zenlavex.homemate.common.appwidget;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.homemate.device.home.HomeDeviceUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 小部件设置：列出小部件的设备和情景（点情景的图标修改图标），选择情景小部件显示的情景
 */
public class WidgetSettingActivity extends BaseActivity {
    /**
     * 情景小部件一行显示的情景数
     */
    private static final int MAX_SCENES = 4;
    private WidgetDao widgetDao;
    private SceneSelectAdapter sceneSelectAdapter;
    private ListView widgetListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setting);
        widgetDao = new WidgetDao();
        widgetListView = (ListView) findViewById(R.id.widget_items_lv);
        boolean containDefault = HomeDeviceUtil.isContainDefaultScene(DeviceManager.getInstance(), familyId);
        // Sort argument 0 matches the one SceneWidgetManageService uses, so both list scenes in
        // the same order.
        List<Scene> scenes = new SceneDao().selectScenes(familyId, containDefault, 0);
        sceneSelectAdapter = new SceneSelectAdapter(this, widgetDao.getWidgetItems(userName, "scene"), scenes);
        sceneSelectAdapter.setMaxSelect(MAX_SCENES);
        ((ListView) findViewById(R.id.widget_scenes_lv)).setAdapter(sceneSelectAdapter);
        // The activity itself handles this click in onClick below.
        findViewById(R.id.widget_save_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 修改图标后回到这里时重新读取
        showWidgetItems();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.widget_save_btn) {
            // The selection is saved for userName before the event is posted, so the reload
            // already reads it.
            widgetDao.saveScenes(userName, sceneSelectAdapter.getSelectedScenes());
            // 小部件按选中的情景重新加载
            EventBus.getDefault().post(new WidgetUpdateEvent(0));
            showWidgetItems();
        }
    }

    private void showWidgetItems() {
        // A new adapter is built on each call, so the list shows whatever WidgetDao holds at that
        // moment.
        widgetListView.setAdapter(new DeviceSceneWidgetAdapter(this, widgetDao.getWidgetItems(userName, "device"),
                widgetDao.getWidgetItems(userName, "scene")));
    }
}
