/*
 * Runs a scene after an optional delay through the first gateway of the scene's family, and
 * reports start and result to one callback on the main thread. control posts a delayed task. send
 * shows an optional progress dialog and calls the control API, whose result is posted back to the
 * same main-thread handler. A generation counter shared by these steps lets stop cancel both
 * queued runs and late results.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;

import java.util.List;

/**
 * 执行情景：通过家庭的主机（没有主机时由服务器）执行，结果在主线程回调
 */
public class SceneControlManager {
    private final Context context;
    /**
     * Both the delayed sends and the result delivery go through this handler. That makes every
     * callback run on the main thread and lets stop clear them all in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ControlCallback controlCallback;
    private long delayMillis;
    private boolean showProgress = true;
    private ProgressDialog progressDialog;
    /**
     * stop 之后不再回调
     */
    private int generation;

    public SceneControlManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setControlCallback(ControlCallback controlCallback) {
        this.controlCallback = controlCallback;
    }

    /**
     * 点击后延时执行的时间
     */
    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * @param target 发起执行的页面，显示进度时使用
     */
    public void control(final Context target, final Scene scene) {
        if (scene == null) {
            return;
        }
        // Captured when the run is posted, not when it fires. A stop during the delay makes the
        // comparison fail, so the scene is not sent.
        final int current = generation;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current == generation) {
                    send(target, scene, current);
                }
            }
        }, delayMillis);
    }

    private void send(Context target, final Scene scene, final int current) {
        final String sceneNo = scene.getSceneNo();
        if (controlCallback != null) {
            controlCallback.onControlStart(sceneNo);
        }
        // A dialog is shown only for an activity that is not finishing. Any earlier dialog is
        // dismissed first, so at most one is tracked in progressDialog.
        if (showProgress && target instanceof Activity && !((Activity) target).isFinishing()) {
            dismissProgress();
            progressDialog = ProgressDialog.show(target, null, null, true, false);
        }
        List<String> uids = FamilyManager2.getGatewayUids(scene.getFamilyId());
        // When the family has no gateway uid list, or the list is empty, an empty uid is sent.
        String uid = uids == null || uids.isEmpty() ? "" : uids.get(0);
        AppLogger.scene().info("control scene " + sceneNo + " by " + uid);
        DeviceControlApi.controlScene(uid, scene.getSceneId(), new ControlResultCallback() {
            @Override
            public void onResultReturn(final BaseEvent event) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != generation) {
                            return;
                        }
                        dismissProgress();
                        // A null event counts as result 1, which is a failure. Only result 0 is
                        // success, and the raw code is passed on as cmd.
                        int result = event == null ? 1 : event.getResult();
                        if (controlCallback != null) {
                            controlCallback.onControlResult(result == 0, sceneNo, result);
                        }
                    }
                });
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * 取消等待中的执行，忽略之后的结果
     */
    public void stop() {
        generation++;
        // A null token removes every runnable queued on this handler, both pending delayed sends
        // and posted results.
        handler.removeCallbacksAndMessages(null);
        dismissProgress();
    }

    public interface ControlCallback {
        void onControlStart(String sceneNo);

        /**
         * @param cmd 失败时为错误码
         */
        void onControlResult(boolean success, String sceneNo, int cmd);
    }
}
