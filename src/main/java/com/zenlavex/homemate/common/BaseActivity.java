/*
 * Base activity that loads the session user and current family in onCreate and again in every
 * onResume. It optionally tints the status bar with the app topic color. It also registers a
 * ViewEventReceiver with EventBus, so ViewEvent posts reach onRefresh on the main thread until
 * onDestroy unregisters it. Progress dialogs go through a delayed Runnable on a main-looper
 * Handler, and every show or dismiss first cancels the pending one, so only the latest request
 * takes effect. The nested HMPermissionRequester asks for location permission with Dexter.
 * Callbacks from both nested classes are skipped once the activity is finishing or destroyed.
 */
package com.zenlavex.homemate.common;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsListener;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.AppSettingUtil;

import de.greenrobot.event.EventBus;

/**
 * 界面基类：提供当前用户和家庭、进度对话框、导航栏点击、默认状态栏、数据变化刷新（onRefresh）
 * 和定位权限申请等公共功能。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * showDialog() 延迟显示进度框的时间，操作在此之前完成则不显示
     */
    private static final long DIALOG_DELAY_MS = 500;

    /**
     * mContext and context both refer to this activity; mAppContext is the application context
     * used for session reads.
     */
    protected Context mContext;
    protected Context context;
    public Context mAppContext;
    protected String userName;
    protected String userId;
    /**
     * 当前家庭
     */
    protected String familyId;
    /**
     * 应用设置的主题字体颜色，未设置时为空
     */
    protected String fontColor;
    /**
     * Created in onCreate; it counts its own requests so the first one can be marked.
     */
    protected HMPermissionRequester mHMPermissionRequester;

    /**
     * Bound to the main looper, so the delayed show runs on the UI thread whichever thread called
     * showDialog.
     */
    private final Handler dialogHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    /**
     * The delayed show that has not run yet; null when none is waiting.
     */
    private Runnable pendingDialog;
    private final ViewEventReceiver viewEventReceiver = new ViewEventReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        mAppContext = getApplicationContext();
        // Loaded inside super.onCreate, so subclass code that runs after super.onCreate already
        // sees userId, userName and familyId.
        loadSession();
        fontColor = AppSettingUtil.getFontColor();
        mHMPermissionRequester = new HMPermissionRequester(this);
        if (userDefaultStatusBar()) {
            applyDefaultStatusBar();
        }
        // Paired with the unregister in onDestroy, so refreshes also arrive while the activity is
        // stopped.
        EventBus.getDefault().register(viewEventReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 用户或当前家庭可能已在其他界面改变
        loadSession();
    }

    @Override
    protected void onDestroy() {
        // Also cancels a waiting delayed show, so no dialog is created after destruction.
        dismissDialog();
        if (EventBus.getDefault().isRegistered(viewEventReceiver)) {
            EventBus.getDefault().unregister(viewEventReceiver);
        }
        super.onDestroy();
    }

    private void loadSession() {
        userId = SessionUtil.getUserId(mAppContext);
        userName = SessionUtil.getUserName(mAppContext);
        familyId = FamilyManager.currentFamilyId();
    }

    /**
     * 返回 false 的界面自己设置状态栏；默认使用应用设置的主题色
     */
    protected boolean userDefaultStatusBar() {
        return true;
    }

    private void applyDefaultStatusBar() {
        String color = AppSettingUtil.getTopicColor();
        // Status bar color can only be set from API 21; an empty topic color leaves the status bar
        // as it is.
        if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(color)) {
            try {
                getWindow().setStatusBarColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                AppLogger.view().warn("Bad topic color " + color);
            }
        }
    }

    public boolean isFinishingOrDestroyed() {
        // isDestroyed exists only from API 17, so on older versions only isFinishing is checked.
        return isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed());
    }

    /**
     * 本地数据变化（表读取或修改完成）时调用，子类按需刷新界面
     */
    protected void onRefresh(ViewEvent event) {
        AppLogger.view().debug(getClass().getSimpleName() + " onRefresh " + event);
    }

    /**
     * 导航栏左侧按钮：默认返回
     */
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * 导航栏右侧按钮：默认无操作，由子类实现
     */
    public void onBarRightClick(View view) {
        AppLogger.view().debug(getClass().getSimpleName() + " onBarRightClick");
    }

    @Override
    public void onClick(View v) {
        AppLogger.view().debug(getClass().getSimpleName() + " onClick " + v.getId());
    }

    /**
     * 稍后显示进度框：在 DIALOG_DELAY_MS 内调用 dismissDialog() 则不会出现
     */
    public void showDialog() {
        showDialog(null, null);
    }

    public void showDialog(final String title, final String message) {
        // An earlier waiting show is replaced. Example: showDialog("A", …) and then
        // showDialog("B", …) 200 ms later shows only B, 500 ms after the second call.
        cancelPendingDialog();
        pendingDialog = new Runnable() {
            @Override
            public void run() {
                // Cleared first because this runnable has already run, so showDialogNow finds
                // nothing waiting to cancel.
                pendingDialog = null;
                showDialogNow(title, message);
            }
        };
        dialogHandler.postDelayed(pendingDialog, DIALOG_DELAY_MS);
    }

    /**
     * 立即显示进度框
     */
    public void showDialogNow() {
        showDialogNow(null, null);
    }

    public void showDialogNow(String title, String message) {
        cancelPendingDialog();
        // No dialog is shown for a finishing or destroyed activity.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // One dialog instance is reused; because it is not cancelable, the back key does not close
        // it and only dismissDialog does.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // Repeated calls while it is showing only update the title and message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        cancelPendingDialog();
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached; the error is logged instead of crashing.
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                AppLogger.view().warn("Dismiss dialog failed: " + e.getMessage());
            }
        }
    }

    private void cancelPendingDialog() {
        if (pendingDialog != null) {
            dialogHandler.removeCallbacks(pendingDialog);
            pendingDialog = null;
        }
    }

    /**
     * 停止本界面发出的请求：不再等待应答，也不再回调结果（界面销毁时调用）
     */
    protected void stopRequest(RequestCanceller... requests) {
        // Forwards all given cancellers to RequestCanceller.stopRequests in one call.
        RequestCanceller.stopRequests(requests);
    }

    /**
     * 权限已授予（PermissionHandler 回调），子类按需处理
     */
    public void showPermissionGranted(String permission) {
        AppLogger.view().info(getClass().getSimpleName() + " permission granted: " + permission);
    }

    /**
     * 权限被拒绝（PermissionHandler 回调），子类按需处理
     */
    public void showPermissionDenied(String permission, boolean permanentlyDenied) {
        AppLogger.view().info(getClass().getSimpleName() + " permission denied: " + permission
                + ", permanently:" + permanentlyDenied);
    }

    /**
     * mHMPermissionRequester 申请的结果；isFirst 表示这是本界面第一次申请
     */
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean isFirst) {
        AppLogger.view().info(getClass().getSimpleName() + " permissions checked, first:" + isFirst);
    }

    /**
     * 申请定位权限，结果交给界面的 onPermissionsChecked
     */
    public static class HMPermissionRequester {
        private final BaseActivity activity;
        private int requestCount;

        HMPermissionRequester(BaseActivity activity) {
            this.activity = activity;
        }

        public void requestLocationPermission() {
            // The counter grows on every call, so only the first call on this requester gets
            // isFirst true and later calls get false.
            final boolean isFirst = requestCount++ == 0;
            Dexter.withActivity(activity)
                    .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // The report can arrive after the activity has closed, and it is
                            // dropped then.
                            if (!activity.isFinishingOrDestroyed()) {
                                activity.onPermissionsChecked(report, isFirst);
                            }
                        }
                    })
                    .check();
        }
    }

    /**
     * 接收 ViewEvent 并转给 onRefresh；单独的订阅对象不影响子类自己注册 EventBus
     */
    public static class ViewEventReceiver {
        private final BaseActivity activity;

        ViewEventReceiver(BaseActivity activity) {
            this.activity = activity;
        }

        public void onEventMainThread(ViewEvent event) {
            // Events reaching a finishing or destroyed activity are ignored.
            if (!activity.isFinishingOrDestroyed()) {
                activity.onRefresh(event);
            }
        }
    }
}
