/*
 * Backs the scene widget grid. One SceneWidgetFactory, created in onCreate and returned for every
 * widget, holds the list that reload fills. Each start command registers the service with EventBus
 * and triggers reload. reload reads scenes on a worker thread, hands the result to the factory on
 * the main thread, and broadcasts ACTION_SCENE_UPDATE_UI so ScenesWidgetProvider redraws. Events
 * of type 0 or 7 reload; type 1 runs the scene at the event's position through
 * SceneControlManager, whose callbacks drive the per-scene progress in the factory.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.util.WidgetActions;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.homemate.device.home.HomeDeviceUtil;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景小部件的数据：读取当前家庭的情景（选过小部件的情景时只读选中的），处理点击执行情景
 */
public class SceneWidgetManageService extends RemoteViewsService {
    private static final int SORT_BY_SEQUENCE = 0;
    /**
     * Main-looper handler that moves reload results back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SceneWidgetFactory viewsFactory;
    private SceneControlManager controlManager;

    @Override
    public void onCreate() {
        super.onCreate();
        viewsFactory = new SceneWidgetFactory(getApplicationContext(), null, new ArrayList<String>());
        controlManager = new SceneControlManager(getApplicationContext());
        controlManager.setShowProgress(false);
        controlManager.setControlCallback(new SceneControlManager.ControlCallback() {
            @Override
            public void onControlStart(String sceneNo) {
                viewsFactory.startProgress(sceneNo);
            }

            @Override
            public void onControlResult(boolean success, String sceneNo, int cmd) {
                // Progress state 1 marks success and 2 marks failure for that scene.
                viewsFactory.updateProgress(sceneNo, success ? 1 : 2);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can run many times; registering only once keeps EventBus from rejecting a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        reload();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return viewsFactory;
    }

    public final void onEventMainThread(WidgetUpdateEvent event) {
        AppLogger.widget().info("scene widget event:" + event);
        // Types 0 and 7 both reload; types other than 0, 7 and 1 are ignored.
        if (event.getType() == 0 || event.getType() == 7) {
            reload();
        } else if (event.getType() == 1) {
            List<SceneItemInfo> items = viewsFactory.getSceneItems();
            int position = event.getPosition();
            // The position comes from a widget click and may be -1 or out of date after a reload,
            // so it is checked against the current list.
            if (position >= 0 && position < items.size()) {
                controlManager.control(this, items.get(position).scene);
            }
        }
    }

    /**
     * 子线程读取情景，主线程更新小部件
     */
    private void reload() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<SceneItemInfo> items = new ArrayList<SceneItemInfo>();
                String account = SessionUtil.getAccount(SceneWidgetManageService.this);
                // Without a signed-in account, the list stays empty and the grid shows no scenes.
                if (!StringUtil2.isEmpty(account)) {
                    String familyId = FamilyManager2.getCurrentFamilyId();
                    SceneDao sceneDao = new SceneDao();
                    boolean containDefault = HomeDeviceUtil.isContainDefaultScene(DeviceManager.getInstance(), familyId);
                    // 与情景页面一样按序号排序
                    List<Scene> scenes = sceneDao.selectScenes(familyId, containDefault, SORT_BY_SEQUENCE);
                    // 选过小部件的情景时只显示选中的情景，图标用小部件里的图标
                    WidgetDao widgetDao = new WidgetDao();
                    // Any stored scene widget item switches the list to showing only the selected
                    // scenes.
                    boolean chosen = !widgetDao.getWidgetItems(account, "scene").isEmpty();
                    // Scenes S1, S2 and S3 with a widget item only for S2 yield just S2, drawn
                    // with its widget icon; with no widget items, all three appear with their own
                    // pictures.
                    for (Scene scene : scenes) {
                        WidgetItem widgetItem = widgetDao.getWidgetItem(account, scene.getSceneNo());
                        if (widgetItem != null) {
                            // The stored widget icon replaces the scene's picture for display.
                            scene.setPic(widgetItem.getSrcId());
                        } else if (chosen) {
                            continue;
                        }
                        SceneItemInfo item = new SceneItemInfo();
                        item.scene = scene;
                        items.add(item);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where the factory's list is replaced.
                        viewsFactory.resetItems(items);
                        // The broadcast makes the provider push fresh RemoteViews and tell the
                        // grid that its data changed.
                        sendBroadcast(new Intent(SceneWidgetManageService.this, ScenesWidgetProvider.class)
                                .setAction(WidgetActions.ACTION_SCENE_UPDATE_UI));
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        controlManager.stop();
        // Drops any reload result still queued, so it is not delivered after the service is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
