/*
 * Loads a room's frequently used scenes, wraps each in a scene item and pushes the list to the
 * page. When a scene is clicked, it runs that scene and shows progress until the control result
 * returns. onSceneClick marks the item as controlling and redraws, and onResultReturn clears it,
 * records success or failure on the item and redraws again, so only one scene runs at a time.
 * saveOrder writes a reordered list back for the room last loaded. After release, loads, clicks
 * and saves return early and a late result updates no item.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.app.FragmentManager;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间页的常用场景：加载房间的常用场景交给页面显示，点击场景时执行场景。
 * 同一时间只执行一个场景，结果返回前再次点击不处理。
 */
public class RoomScenePresenter implements ControlResultCallback {
    private Activity activity;
    private DeviceActionListener view;
    /**
     * 页面所在的 FragmentManager，页面销毁时随 release 一起释放
     */
    private FragmentManager fragmentManager;
    /**
     * The list last given to the view. refresh redraws it, so flags set on its items become
     * visible.
     */
    private List<SceneItemInfo> items = new ArrayList<>();
    /**
     * Non-null while a scene runs, which blocks a second click until the result arrives.
     */
    private SceneItemInfo controllingItem;
    private String roomId;

    public RoomScenePresenter(Activity activity, DeviceActionListener view, FragmentManager fragmentManager) {
        this.activity = activity;
        this.view = view;
        this.fragmentManager = fragmentManager;
    }

    public void loadScenes(String roomId) {
        if (activity == null) {
            return;
        }
        this.roomId = roomId;
        List<Scene> scenes = new CommonSceneLoader(activity).loadByRoomId(roomId);
        List<SceneItemInfo> list = new ArrayList<>();
        for (Scene scene : scenes) {
            SceneItemInfo item = new SceneItemInfo();
            item.scene = scene;
            list.add(item);
        }
        items = list;
        if (view != null) {
            view.showSceneItems(list);
        }
    }

    /**
     * 执行场景，执行中的场景显示进度
     */
    public void onSceneClick(SceneItemInfo item) {
        // Ignored when there is nothing to run, a scene is already running, or the presenter was
        // released.
        if (item == null || item.scene == null || controllingItem != null || fragmentManager == null) {
            return;
        }
        controllingItem = item;
        item.showProgress = true;
        refresh();
        Scene scene = item.scene;
        AppLogger.scene().debug("control scene " + scene.getSceneNo());
        // 与情景页相同：由家庭的主机执行，没有主机时 uid 为空（由服务器执行）
        List<String> uids = FamilyManager2.getGatewayUids(scene.getFamilyId());
        // Example: gateway uids [u1, u2] run the scene on u1. A null or empty list passes an empty
        // uid.
        DeviceControlApi.controlScene(uids == null || uids.isEmpty() ? "" : uids.get(0), scene.getSceneId(), this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // A null event is treated as result 1, a failure.
        int result = event == null ? 1 : event.getResult();
        if (controllingItem != null) {
            controllingItem.showProgress = false;
            // Result 0 gives progressState 1 and any other result gives 2. Progress stops showing
            // either way.
            controllingItem.progressState = result == 0 ? 1 : 2;
            controllingItem = null;
        }
        // The error toast is skipped once the presenter is released.
        if (result != 0 && activity != null) {
            ToastUtil.showErrorToast(result);
        }
        refresh();
    }

    /**
     * 拖动排序后保存房间常用场景的新顺序
     */
    public void saveOrder(List<SceneItemInfo> ordered) {
        // Needs a prior loadScenes to know the room. Before that, or after release, nothing is
        // saved.
        if (activity == null || roomId == null) {
            return;
        }
        List<Scene> scenes = new ArrayList<>();
        for (SceneItemInfo item : ordered) {
            scenes.add(item.scene);
        }
        new CommonSceneLoader(activity).save(roomId, scenes);
    }

    private void refresh() {
        if (view != null) {
            view.showSceneItems(items);
        }
    }

    public void release() {
        activity = null;
        view = null;
        fragmentManager = null;
        controllingItem = null;
    }
}
