/*
 * Feeds a scene widget's collection view with one row per scene, and shows each scene's execution
 * state on the row icon. Callers run startProgress when a scene starts and updateProgress with its
 * result. updateProgress queues a HIDE_PROGRESS_MSG, and two seconds later the handler calls
 * hideProgress to restore the scene's own icon. setProgress writes showProgress and progressState
 * on the matching SceneItemInfo and notifies AppWidgetManager, which makes the host call getViewAt
 * again. pendingSceneNos records which scenes still await a hide, so hide messages left from an
 * earlier run are ignored. resetItems swaps in new items and carries over the state of scenes
 * already present.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class SceneWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Time between the result icon appearing and the scene's own icon returning.
     */
    private static final long HIDE_DELAY_MS = 2000;
    public static final int HIDE_PROGRESS_MSG = 1;
    private final Context context;
    private List<SceneItemInfo> sceneItems;
    private List<String> pendingSceneNos;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the factory, so hideProgress runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==HIDE_PROGRESS_MSG){
                String sceneNo = (String) msg.obj;
                hideProgress(sceneNo);
            }
        }
    };

    /**
     * Items are copied into a new list, but pendingSceneNos is kept by reference. Its adds and
     * removes are therefore visible to whoever passed it in. A null list is accepted, and later
     * calls create one.
     */
    public SceneWidgetFactory(Context context, List<SceneItemInfo> sceneItemInfos,List<String> pendingSceneNos) {
        this.context = context;
        sceneItems = new ArrayList<>();
        if(!CollectionUtil.isEmpty(sceneItemInfos)){
            sceneItems.addAll(sceneItemInfos);
        }
        this.pendingSceneNos = pendingSceneNos;
    }

    @Override
    public void onCreate() {
        AppLogger.debug().log("onCreate");
    }

    @Override
    public void onDataSetChanged() {
        AppLogger.debug().log("onDataSetChanged");
    }

    /**
     * Matching is by scene number. For example, if the old items hold scene A with showProgress
     * true and progressState 0, the new A in sceneItemInfos inherits both values. A new scene B
     * keeps whatever state its object already had. The incoming objects are changed in place and
     * then become the list's contents.
     */
    public void resetItems(List<SceneItemInfo> sceneItemInfos){
        if(sceneItems==null){
            sceneItems = new ArrayList<>();
        }
        // 保留已有情景的进度状态
        if(!CollectionUtil.isEmpty(sceneItems)&&!CollectionUtil.isEmpty(sceneItemInfos)){
            for (SceneItemInfo sceneItemInfo : sceneItemInfos) {
                for (SceneItemInfo itemInfo : sceneItems) {
                    if(StringUtil2.isEqual(sceneItemInfo.scene.getSceneNo(),itemInfo.scene.getSceneNo())){
                        sceneItemInfo.progressState = itemInfo.progressState;
                        sceneItemInfo.showProgress = itemInfo.showProgress;
                        sceneItemInfo.isScaling = itemInfo.isScaling;
                        break;
                    }
                }
            }
        }
        // The clear has to come after the copy loop, because that loop reads the old items.
        sceneItems.clear();
        if(!CollectionUtil.isEmpty(sceneItemInfos)){
            sceneItems.addAll(sceneItemInfos);
        }
    }

    @Override
    public void onDestroy() {
        sceneItems.clear();
        AppLogger.debug().log("onDestroy");
    }

    @Override
    public int getCount() {
        AppLogger.debug().log("getCount" + sceneItems.size());

        return sceneItems.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Out-of-range positions yield null. getLoadingView also returns null, so no placeholder
        // layout is supplied.
        if(position<0||position>=sceneItems.size()){
            return null;
        }
        SceneItemInfo sceneItemInfo = sceneItems.get(position);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.scene_widget_layout_item);
        // Both child layouts are built for every row. Calling removeAllViews before each addView
        // keeps exactly one of them in the rl_scene_widget_icon container.
        RemoteViews loadingLayout = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_scene_loading);
        RemoteViews normalLayout = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_scene_normal);
        if(sceneItemInfo!=null&&sceneItemInfo.scene!=null){
            Scene scene = sceneItemInfo.scene;
            if(!StringUtil2.isEmpty(scene.getSceneName())){
                remoteViews.setTextViewText(R.id.name,sceneItemInfo.scene.getSceneName());
            }
            AppLogger.debug().log("sceneItemInfo:"+sceneItemInfo);
            // progressState 0 shows the loading layout, 1 the success drawable and 2 the failure
            // drawable. Any other value while showProgress is true (for example -1) leaves the
            // container as it was inflated from scene_widget_layout_item.
            if(sceneItemInfo.showProgress){
                if (sceneItemInfo.progressState ==0) {
                    remoteViews.removeAllViews(R.id.rl_scene_widget_icon);
                    remoteViews.addView(R.id.rl_scene_widget_icon,loadingLayout);
                    remoteViews.setImageViewResource(com.danale.sdk.R.id.icon, R.drawable.widget_scene_loading);
                } else if(sceneItemInfo.progressState ==1){
                    remoteViews.removeAllViews(R.id.rl_scene_widget_icon);
                    remoteViews.addView(R.id.rl_scene_widget_icon,normalLayout);
                    remoteViews.setImageViewResource(com.danale.sdk.R.id.icon, R.drawable.widget_scene_successful);
                }else if(sceneItemInfo.progressState ==2){
                    remoteViews.removeAllViews(R.id.rl_scene_widget_icon);
                    remoteViews.addView(R.id.rl_scene_widget_icon,normalLayout);
                    remoteViews.setImageViewResource(com.danale.sdk.R.id.icon, R.drawable.widget_scene_failure);
                }
            } else {
                // Without a shown progress state, the icon comes from the scene's pic through
                // SceneIconUtil.
                remoteViews.removeAllViews(R.id.rl_scene_widget_icon);
                remoteViews.addView(R.id.rl_scene_widget_icon,normalLayout);
                int iconId = SceneIconUtil.getIcon(scene.getPic());
                remoteViews.setImageViewResource(com.danale.sdk.R.id.icon, iconId);
            }
        }

        // sceneId carries the scene number, which is the same key the progress methods match on.
        Intent intent = new Intent();
        intent.putExtra("sceneId", sceneItemInfo.scene.getSceneNo());
        intent.putExtra("position", position);
        remoteViews.setOnClickFillInIntent(R.id.item_root_layout, intent);

        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {

        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 开始情景执行（显示执行中图标）
     * 执行中图标不会自动消失，需要调用
     * @see #updateProgress(String, int)更新执行结果（resultState为1时显示成功，为2时显示失败）
     * @param sceneNo 情景编号
     */
    public void startProgress(String sceneNo) {
        // Dropping the scene from the pending list makes a hide message still queued from an
        // earlier run do nothing when it arrives. The list can hold the same number more than
        // once, so every occurrence is dropped.
        removePending(sceneNo);
        // showProgress true with state 0 selects the loading layout in getViewAt.
        setProgress(sceneNo, true, 0);
    }

    /**
     * 显示情景执行结果
     * @param sceneNo 情景编号
     * @param resultState 执行结果状态
     */
    public void updateProgress(String sceneNo, int resultState) {
        // The result is shown first. The hide is scheduled only if the factory holds items.
        setProgress(sceneNo, true, resultState);
        // 延时隐藏进度条，并显示情景图标
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        if (pendingSceneNos == null) {
            pendingSceneNos = new ArrayList<>();
        }
        // The number is added before the message is sent, so the message finds it when it arrives.
        // If startProgress runs again within the 2 s window, removePending drops the number, and
        // that message then only logs a warning.
        pendingSceneNos.add(sceneNo);
        if (handler != null) {
            Message message = handler.obtainMessage(HIDE_PROGRESS_MSG);
            message.obj = sceneNo;
            handler.sendMessageDelayed(message, HIDE_DELAY_MS);
        }
    }

    private void removePending(String sceneNo) {
        if (pendingSceneNos == null) {
            pendingSceneNos = new ArrayList<>();
        }
        // List.remove(Object) returns true while an equal element was found, so the loop ends once
        // no copy remains. For example, ["A","B","A"] becomes ["B"] after two successful removals
        // and one false result.
        while (pendingSceneNos.remove(sceneNo)) {
        }
    }

    public void hideProgress(String sceneNo) {
        // A missing or already-dropped number returns here, so the scene keeps its current state.
        if (pendingSceneNos == null || !pendingSceneNos.contains(sceneNo)) {
            AppLogger.warn().log("the scene do not need hidden progress state");
            return;
        }
        // showProgress false makes getViewAt draw the scene's own icon. Only one occurrence is
        // removed afterwards, so if updateProgress queued the same number twice, the second
        // message still finds it.
        setProgress(sceneNo, false, -1);
        pendingSceneNos.remove(sceneNo);
    }

    private void setProgress(String sceneNo, boolean showProgress, int resultState) {
        AppLogger.debug().log("sceneNo:" + sceneNo + " showProgress:" + showProgress + " resultState:" + resultState);
        // With no items there is also no widget refresh.
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }

        for (SceneItemInfo sceneItem : sceneItems) {
            // Only the first item whose scene number equals sceneNo is updated before the loop
            // stops. equals is called on sceneNo, so it must not be null.
            if (sceneItem != null && sceneNo.equals(sceneItem.scene.getSceneNo())) {
                int index = sceneItems.indexOf(sceneItem);
                sceneItem.showProgress = showProgress;
                sceneItem.progressState = resultState;
                // Every ScenesWidgetProvider instance's grid is refreshed, which makes the host
                // call onDataSetChanged and then getViewAt again. getViewAt then reads the flags
                // just written.
                AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(context);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,ScenesWidgetProvider.class));
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,R.id.gv_widget_scenes);
                break;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getPendingSceneNos() {
        return pendingSceneNos;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect getCount and getViewAt.
     */
    public List<SceneItemInfo> getSceneItems(){
        return sceneItems;
    }
}
