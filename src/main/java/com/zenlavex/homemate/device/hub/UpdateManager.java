/*
 * Serves as one shared instance for two jobs. For Bluetooth lock firmware, it forwards requests to
 * BleLockManager and receives its upgrade callbacks. Each callback becomes an UpdateBean posted to
 * an internal Handler, which updates updateBeans and passes the bean to the UpdateListener. For
 * app updates, it fetches and parses a version file and runs download tasks on one background
 * thread, posting check results to registered UpdateCallbacks on the main thread.
 * getInstance(BaseActivity, UpdateListener) must run before the lock methods because it sets
 * bleLockManager. getInstance(Context) must run before startDownload creates a task because it
 * sets appContext.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.smartlock.ble.firmware.BleLockManager;
import com.zenlavex.homemate.device.smartlock.ble.firmware.BleUpgrader.BleUpgradeCallback;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.update.UpdateDownloadTask;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙门锁固件升级管理
 */
public class UpdateManager implements BleUpgradeCallback {

    private UpdateListener listener;

    /**
     * Used for string lookups and dialogs. It is replaced on every getInstance(BaseActivity,
     * UpdateListener) call, so it holds the most recent caller's activity.
     */
    private BaseActivity activity;

    private static UpdateManager instance;

    /**
     * Static; it is set and re-initialised on each getInstance(BaseActivity, UpdateListener) call.
     */
    private static BleLockManager bleLockManager;

    /**
     * The only request code that onActivityResult acts on.
     */
    public static final int REQUEST_CODE_BLUETOOTH = 2;

    /**
     * Beans for lock upgrade steps. The handler replaces the bean for a target on each successful
     * step and drops it on a failed one.
     */
    private List<UpdateBean> updateBeans = new ArrayList<>();

    /**
     * Kept so onUploadError can skip creating a second dialog while one is still showing.
     */
    private CustomizeDialog errorDialog;

    private static final int ERROR_CODE_MD5 = 1;

    private static final int ERROR_CODE_DOWNLOAD = 2;

    private static final int ERROR_CODE_UPLOAD = 1;

    // 应用升级：检查版本、排队的下载任务
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Holds at most one waiting task. enqueue overwrites it, and startDownload takes and clears it
     * under the class lock.
     */
    private static UpdateDownloadTask queuedTask;

    private Context appContext;

    /**
     * Main-looper Handler used to deliver update-check results to callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write, so callbacks can be added or removed while the result loop in checkUpdate
     * iterates.
     */
    private final List<UpdateCallback> callbacks = new CopyOnWriteArrayList<>();

    private UpdateManager() {
    }

    public static UpdateManager getInstance(BaseActivity activity, UpdateListener listener) {
        if (instance == null) {
            synchronized (HubUpgradeManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        // Every call rebinds the activity, the listener and the BleLockManager wiring, even when
        // the instance already existed, so the latest caller receives the callbacks.
        instance.activity = activity;
        instance.listener = listener;
        bleLockManager = BleLockManager.getInstance();
        bleLockManager.setActivity(activity);
        bleLockManager.setUpgradeCallback(instance);
        bleLockManager.init();
        return instance;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public List<UpdateBean> getUpdateBeanList() {
        // When BleLockManager reports that data should be cleared, the list is emptied before it
        // is returned. The caller gets the live list, not a copy.
        if (bleLockManager != null && bleLockManager.shouldClearData()) {
            if (updateBeans != null) {
                AppLogger.getInstance().log("重新清空数据");
                updateBeans.clear();
            }
        }
        AppLogger.getInstance().log("updateBeanList size" + (updateBeans != null ? updateBeans.size() : 0));
        return updateBeans;
    }

    /**
     * 删除对应的UpdateBean，并返回
     *
     * @param target
     * @return
     */
    private UpdateBean removeUpdateBean(String target) {
        // Removes only the first bean whose non-null target equals the given one and returns it.
        // Returns null when none matches or the list is empty.
        final boolean isExisted = CollectionUtil.isNotEmpty(updateBeans);
        UpdateBean result = null;
        if (isExisted) {
            int updateBeanSize = updateBeans.size();
            for (int i = 0; i < updateBeanSize; i++) {
                UpdateBean updateBean = updateBeans.get(i);
                final String updateBeanTarget = updateBean.getTarget();
                if (updateBeanTarget != null && updateBeanTarget.equals(target)) {
                    result = updateBeans.remove(i);
                    AppLogger.getInstance().log("updateBeanList size=" + updateBeans.size());
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Builds a bean for the lock that BleLockManager currently holds, keyed by its extended
     * address with type 12. Returns null when no device is set, and the handler then ignores the
     * message.
     */
    private UpdateBean createUpdateBean(String updateStep) {
        Device device = bleLockManager.getDevice();
        if (device != null) {
            UpdateBean updateBean = new UpdateBean();
            updateBean.setTarget(device.getExtAddr());
            updateBean.setType(12);
            updateBean.setUpdateStartTime(System.currentTimeMillis());
            updateBean.setUpdateStep(updateStep);
            return updateBean;
        }
        return null;
    }


    @Override
    public void onVersionLoaded(int cmd, boolean isUpgradeForce, List<FirmwareUpGrateInfo> result) {
        // Acts only on cmd 0 with no firmware entries. The bean for the current lock is taken out
        // of the list and marked new, which cancels its timers, and its stored version info for
        // type 12 is removed. The listener is called even when no bean was found, and then
        // receives null.
        if (cmd == 0 && CollectionUtil.isEmpty(result)) {
            Device device = bleLockManager.getDevice();
            UpdateBean updateBean = removeUpdateBean(device.getExtAddr());
            if (updateBean != null) {
                updateBean.setType(12);
                updateBean.setNew(true);
                updateBean.setUpdateStartTime(System.currentTimeMillis());
                DeviceVersionManager.getInstance().removeVersionInfo(device.getExtAddr(), 12);
            }
            if (listener != null) {
                listener.onUpdateBean(updateBean);
            }
        }
    }


    @Override
    public void onDownloading() {
        AppLogger.getInstance().log("正在下载中");
        // Callbacks do not touch the list directly. Each one posts what 2 with a bean describing
        // the step, and the handler updates the list and notifies the listener.
        Message message = new Message();
        message.what = 2;
        message.obj = createUpdateBean(getStringRes(R.string.version_loading));
        handler.sendMessage(message);
    }

    @Override
    public void onDownloadError(int errorCode) {
        // An MD5 error and any other download error differ only in the message text.
        if (errorCode == ERROR_CODE_MD5) {
            Message message = new Message();
            message.what = 2;
            // An arg2 of 1 marks the step as failed, so the handler sets needRetry and keeps the
            // bean out of the list.
            message.arg2 = 1;
            message.obj = createUpdateBean(getStringRes(R.string.version_md5_error));
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 2;
            message.arg2 = 1;
            message.obj = createUpdateBean(getStringRes(R.string.loading_version_error));
            handler.sendMessage(message);
        }

    }

    @Override
    public void onUploadProgress(int progress) {
        AppLogger.getInstance().log("上传固件中。。。");
        // Dropping any unhandled progress message keeps at most one queued, so a burst of progress
        // callbacks collapses to the latest value.
        handler.removeMessages(1);
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    private void updateUploadProgress(int progress) {
        // Example: progress 40 gives the version_uploading text followed by a space and 40%.
        String updateStep = getStringRes(R.string.version_uploading) + " " + progress + "%";
        Message message = new Message();
        message.what = 2;
        message.obj = createUpdateBean(updateStep);
        handler.sendMessage(message);
    }

    @Override
    public void onVersionChecking(int progress) {
        // The version_checking resource is used as a format string, with the progress as its
        // argument.
        String updateStep = String.format(getStringRes(R.string.version_checking), progress);
        Message message = new Message();
        message.what = 2;
        message.obj = createUpdateBean(updateStep);
        handler.sendMessage(message);
    }

    @Override
    public void onUploadError(final int errorCode) {
        AppLogger.getInstance().log("errorCode=" + errorCode);
        Message message = new Message();
        message.what = 2;
        message.arg2 = 1;
        message.obj = createUpdateBean(getStringRes(R.string.upload_version_error));
        handler.sendMessage(message);
        // If the activity is alive and an error dialog is already showing, only the failed-step
        // bean is posted and no new dialog appears.
        if (activity != null && !activity.isFinishingOrDestroyed() && errorDialog != null && errorDialog.isShowing()) return;
        // A live activity gets a dialog; otherwise the failure is shown as a toast. Both are
        // posted to the handler, so they run after the failed-step message.
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    errorDialog = new CustomizeDialog(activity);
                    errorDialog.showSingleBtnDialog(getStringRes(R.string.connect_ble_fail));
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(R.string.connect_ble_fail);
                }
            });
        }
    }

    @Override
    public void onConnectFailed() {
        Message message = new Message();
        message.what = 2;
        message.arg2 = 1;
        message.obj = createUpdateBean(getStringRes(R.string.connect_lock_fail));
        handler.sendMessage(message);
    }

    @Override
    public void onPulling() {
        Message message = new Message();
        message.what = 2;
        message.obj = createUpdateBean(getStringRes(R.string.pulling_version));
        handler.sendMessage(message);
    }

    @Override
    public void onPullingFailed() {
        Message message = new Message();
        message.what = 2;
        message.arg2 = 1;
        message.obj = createUpdateBean(getStringRes(R.string.pulling_version_fail));
        handler.sendMessage(message);
    }

    @Override
    public void onUploadFailed() {
        Message message = new Message();
        message.what = 2;
        message.arg2 = 1;
        message.obj = createUpdateBean(getStringRes(R.string.upload_version_fail));
        handler.sendMessage(message);
    }

    @Override
    public void onFinished() {

    }

    /**
     * Runs on the Looper of the thread that created the instance. what 1 carries upload progress,
     * and what 2 carries a bean for one step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    updateUploadProgress(progress);
                    break;
                case 2:
                    Object obj = msg.obj;
                    int errorCode = msg.arg2;
                    // Any arg2 other than 1 counts as success, including the default 0.
                    boolean isError = errorCode == 1;
                    if (obj != null && obj instanceof UpdateBean) {
                        UpdateBean updateBean = (UpdateBean) obj;
                        updateBean.setNeedRetry(isError);
                        // Replaces any earlier bean for the same target. Successful steps are
                        // added back; failed ones stay out of the list but still reach the
                        // listener with needRetry set.
                        removeUpdateBean(updateBean.getTarget());
                        if (!isError) {
                            updateBeans.add(updateBean);
                        }
                        if (listener != null) {
                            listener.onUpdateBean(updateBean);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns an empty string when no activity is set, so step texts and dialog messages are blank
     * in that case.
     */
    private String getStringRes(int res) {
        String string = "";
        if (activity != null) {
            string = activity.getString(res);
        }
        return string;
    }


    public void requestUpdate(Device device, DeviceNewVersionInfo deviceNewVersionInfo) {
        boolean cancelUpdate = false;
        Device curDevice = bleLockManager.getDevice();
        // If BleLockManager already holds a different device, another lock is upgrading and the
        // request is refused with a dialog. A null current device means no upgrade is running.
        if (curDevice != null && !StringUtil2.isEqual(device.getDeviceId(), curDevice != null ? curDevice.getDeviceId() : "")) { //本身为null时，即为开始升级
            showOtherUpdatingDialog();
            cancelUpdate = true;
        }
        if (cancelUpdate) return;
        // A connected lock starts at once. Otherwise the user is asked to confirm, and starting
        // then goes through the same doUpdate path.
        if (UartManager.getInstance().isBleConnected(device.getBlueExtAddr())) {
            doUpdate(device, deviceNewVersionInfo);
        } else {
            String tipText = getStringRes(R.string.connect_ble_tip);
            final DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
            dialog.setTitle(getStringRes(R.string.tip));
            dialog.setContent(tipText);
            dialog.setLeftButtonText(getStringRes(R.string.cancel));
            dialog.setRightButtonText(getStringRes(R.string.begin_upgrade));
            dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View view) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View view) {
                    dialog.dismiss();
                    doUpdate(device, deviceNewVersionInfo);
                }
            });
            if (!dialog.isAdded()) {
                dialog.show(activity.getFragmentManager(), null);
            } else {
                AppLogger.getInstance().log("bleConnectTipDialog is Added");
            }
        }
    }


    private void doUpdate(Device deviceFromUserInput, DeviceNewVersionInfo deviceNewVersionInfo) {
        Device curDevice = bleLockManager.getDevice();
        boolean cancelUpdate = false;
        // Repeats the busy check because another upgrade may have started while the confirmation
        // dialog was open.
        if (curDevice != null && !StringUtil2.isEqual(deviceFromUserInput.getDeviceId(), curDevice != null ? curDevice.getDeviceId() : "")) { //本身为null时，即为开始升级
            AppLogger.getInstance().log("另外一把门锁在升级");
            cancelUpdate = true;
        }
        if (cancelUpdate) return;

        // The device is set before startUpgrade because createUpdateBean and later callbacks read
        // it back from BleLockManager.
        bleLockManager.setDevice(deviceFromUserInput);
        bleLockManager.startUpgrade(buildUpgradeInfos(deviceNewVersionInfo, deviceFromUserInput.getDeviceId()), false);
    }

    private List<FirmwareUpGrateInfo> buildUpgradeInfos(DeviceNewVersionInfo deviceNewVersionInfo, String deviceId) {
        List<FirmwareUpGrateInfo> firmwareUpGrateInfos = new ArrayList<>();
        // A null version info yields an empty list. Otherwise the list holds one entry copied from
        // it, tagged softwareVersion and carrying the given device id.
        if (deviceNewVersionInfo != null) {
            FirmwareUpGrateInfo firmwareUpGrateInfo = new FirmwareUpGrateInfo();
            firmwareUpGrateInfo.setDescription(deviceNewVersionInfo.getDescription());
            firmwareUpGrateInfo.setDeviceId(deviceId);
            firmwareUpGrateInfo.setDownloadUrl(deviceNewVersionInfo.getDownloadUrl());
            firmwareUpGrateInfo.setForce(deviceNewVersionInfo.getIsForce());
            firmwareUpGrateInfo.setMd5(deviceNewVersionInfo.getMd5());
            firmwareUpGrateInfo.setNewVersion(deviceNewVersionInfo.getNewVersion());
            firmwareUpGrateInfo.setUid(deviceNewVersionInfo.getUid());
            firmwareUpGrateInfo.setType("softwareVersion");
            firmwareUpGrateInfos.add(firmwareUpGrateInfo);
        }
        return firmwareUpGrateInfos;
    }


    private void showOtherUpdatingDialog() {
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            CustomizeDialog dialog = new CustomizeDialog(activity);
            dialog.showSingleBtnDialog(getStringRes(R.string.other_updating));
        }
    }

    /**
     * Acts only when an upgrade device is set. A connected lock is reconnected through
     * startConnect with 1 * 1000; otherwise the upgrade is stopped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BLUETOOTH) {
            Device device = bleLockManager.getDevice();//当前要升级的设备
            if (device != null) {
                if (UartManager.getInstance().isBleConnected(device.getBlueExtAddr())) {
                    if (bleLockManager != null) {
                        bleLockManager.startConnect(1 * 1000);
                    }
                } else {
                    if (bleLockManager != null) {
                        bleLockManager.stopUpgrade();
                        AppLogger.getInstance().log("未连接蓝牙");
                    }
                }
            }
        }
    }
    /**
     * 应用升级用的实例（与门锁升级共用同一个实例）
     */
    public static UpdateManager getInstance(Context context) {
        // Returns the same instance as the lock-upgrade path; only appContext is set here.
        if (instance == null) {
            synchronized (HubUpgradeManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        // The application context is kept instead of the caller's context.
        instance.appContext = context.getApplicationContext();
        return instance;
    }

    /**
     * 排队一个下载任务，下一次 startDownload 时执行
     */
    public static synchronized void enqueue(UpdateDownloadTask task) {
        // A later call replaces a task that has not started yet. The lock is the class object, the
        // same one startDownload takes.
        queuedTask = task;
    }

    /**
     * Null and duplicate callbacks are ignored, so each callback is told at most once per check.
     */
    public void addCallback(UpdateCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(UpdateCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * @param url 版本描述文件的地址（UpdateRequestFactory.create）
     */
    public void checkUpdate(final String url) {
        // Runs on the single background thread, so checks and downloads execute one at a time in
        // submission order.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = null;
                // Starts as 1 and becomes 0 only when parsing returns non-null info. Connection or
                // parse exceptions are logged and leave 1 with null info.
                int result = 1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // The stream is closed and the connection disconnected even when parsing
                    // throws.
                    try (InputStream in = connection.getInputStream()) {
                        info = UpdateInfo.parse(in);
                        result = info != null ? 0 : 1;
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    AppLogger.common().warn("Check update fail:" + e);
                }
                final int finalResult = result;
                final UpdateInfo finalInfo = info;
                // Every registered callback gets the same result and info on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (UpdateCallback callback : callbacks) {
                            callback.onUpdateResult(finalResult, finalInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载（续传）该版本，用排队的任务，没有时新建
     */
    public void startDownload(UpdateInfo updateInfo) {
        UpdateDownloadTask task;
        // Takes the queued task if there is one, otherwise builds a new one from appContext. The
        // slot is then cleared so a task never runs twice.
        synchronized (UpdateManager.class) {
            task = queuedTask != null ? queuedTask : new UpdateDownloadTask(appContext);
            queuedTask = null;
        }
        task.setUpdateInfo(updateInfo);
        // Waits behind any running update check on the same thread.
        EXECUTOR.execute(task);
    }

    /**
     * Result 0 means the version info was fetched and parsed; 1 covers every failure.
     */
    public interface UpdateCallback {
        /**
         * @param result 0 成功取得版本信息
         */
        void onUpdateResult(int result, UpdateInfo updateInfo);
    }
}
