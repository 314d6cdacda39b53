/*
 * Drives the firmware-update area of a lock's screen. The constructor binds views and registers
 * this object as listener on BleStateNotifier, FirmwareVersionQuery and HubUpgradeManager. Query
 * results go through onQueryResult into onFoundNewVersion, which stores firmwareInfos and posts a
 * tip. Tapping the container opens the upgrade dialog built from firmwareInfos, or re-queries with
 * the dialog flag when that list is empty. Upgrade progress and error callbacks post messages to
 * messageHandler, which updates the views on the main thread.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.hub.HubUpdateListener;
import com.zenlavex.homemate.device.hub.HubUpgradeManager;
import com.zenlavex.homemate.device.hub.UpdateBean;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

/**
 * C1 门锁单设备固件更新视图逻辑
 */
public class FirmwareUpdateView implements View.OnClickListener, HubUpdateListener, VersionDisplay.Listener, FirmwareVersionQuery.Listener {
    private final static int STATE_UPGRADE_NEEDED = 1;
    /**进度*/
    private final static int MSG_PROGRESS = 2;
    /**提示语*/
    private final static int MSG_TIP = 3;

    /** ui */
    private TextView tvUpdateStep;
    private TextView tvNowVersion;
    private TextView tvUpdate;
    private TextView tvUpdateTip;
    private TextView tvShowVersion;
    private TextView tvNowVersionAlt;
    /**
     * These two layouts are stretched to full width when progress is first shown.
     */
    private LinearLayout layoutTop;
    private LinearLayout layoutBottom;
    private RelativeLayout container;

    private static final int UPGRADE_FLAG = 1;
    private BaseActivity activity;
    private HubUpgradeManager hubUpgradeManager;
    private Device device;
    /**
     * Parsed once from app settings. It colours the progress text, and it is also the default tip
     * colour when a tip message carries an arg1 of 0.
     */
    private int topicColor;
    private BleStateNotifier stateNotifier;
    private FirmwareVersionQuery firmwareQuery;
    /**
     * Created on the first upgrade prompt and then reused. Its content and button listener are
     * reset on every showUpgradeDialog call.
     */
    private DialogFragmentTwoButton twoButtonDialog;
    /**
     * 固件更新信息列表
     */
    private List<FirmwareUpGrateInfo> firmwareInfos;

    /**
     * 查询类型
     */
    private int queryType;
    /**
     * 待更新列表
     */
    private List<FirmwareUpGrateInfo> pendingInfos;


    /**
     * The container must hold the child views looked up here. Registering on BleStateNotifier
     * replaces any view registered there earlier.
     */
    public FirmwareUpdateView(BaseActivity activity, Device device, RelativeLayout container) {
        this.activity = activity;
        this.device = device;
        this.container = container;
        tvNowVersion = container.findViewById(R.id.tvNowVersion);
        tvUpdate = container.findViewById(R.id.tvUpdate);
        tvUpdateTip = container.findViewById(R.id.tvUpdateTip);
        tvUpdateStep = container.findViewById(R.id.tvUpdateStep);
        tvShowVersion = container.findViewById(R.id.tvShowVersion);
        tvNowVersionAlt = container.findViewById(R.id.tvNowVersion);
        layoutTop = container.findViewById(R.id.layoutTop);
        layoutBottom = container.findViewById(R.id.layoutBottom);
        topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        this.container.setOnClickListener(this);
        stateNotifier = BleStateNotifier.getInstance();
        stateNotifier.setListener(this);
        // This view is now the notifier's listener, so this line calls straight back into
        // showCurrentVersion. The cached version is therefore shown before any query returns.
        stateNotifier.notifyShowVersion();
        firmwareQuery = FirmwareVersionQuery.getInstance();
        firmwareQuery.setListener(this);
        this.container.setOnClickListener(this);
        hubUpgradeManager = HubUpgradeManager.getInstance();
        hubUpgradeManager.setListener(this);
        hubUpgradeManager.reportAllProgress(device.getUid());
    }

    /**
     * 检查升级信息
     */
    public void checkUpdate(){
        AppLogger.traceLogger().trace("checkUpdate paramUpGrateInfos:" + pendingInfos);
        if (CollectionUtil.isEmpty(pendingInfos)) {
            queryVersion(false);
        } else {
            // 查询类型为1时先弹出固件升级提示
            if (queryType == 1) {
                showUpdateTipDialog();
            }
            onFoundNewVersion(0, false, pendingInfos);
        }
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setPendingInfos(List<FirmwareUpGrateInfo> pendingInfos) {
        this.pendingInfos = pendingInfos;
    }

    /**
     * 查询固件版本
     *
     * @param showUpdateDialog 是否显示更新弹窗
     */
    public void queryVersion(boolean showUpdateDialog) {
        if (firmwareQuery != null) {
            if (device != null) {
                firmwareQuery.queryVersion(activity, showUpdateDialog, device.getUid(), device.getDeviceId(), false);
            } else {
                AppLogger.logger().log("查询版本信息的时候发现 mDevice is null");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            AppLogger.logger().log("检测到了快速点击，直接返回");
            return;
        }
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            ToastUtil.show(activity.getString(R.string.network_canot_work));
            return;
        }
        // 弹窗
        showUpgradeDialog();
    }

    @Override
    public void onQueryResult(BaseEvent event, boolean showUpdateDialog, int state, List<FirmwareUpGrateInfo> result) {
        if (device != null) {
            if (hubUpgradeManager.isDeviceUpdating(device)) {
                //正在升级中 不处理查询请求
                return;
            }
            if (event.isSuccess() && state == 1) {
                // 需要升级
                AppLogger.logger().log("查询升级回来了,需要升级");
                // If filtering against the device leaves nothing, no tip is posted and
                // firmwareInfos keeps its old value.
                result = FirmwareInfoFilter.filter(device, result);
                if (CollectionUtil.isNotEmpty(result)) {
                    onFoundNewVersion(0, showUpdateDialog, result);
                }
            } else if (event.isSuccess() && state != 1) {
                // 不需要升级
                AppLogger.logger().log("查询升级回来了,不需要升级");
                // 显示当前版本号
                showCurrentVersion();
                // A null result with state 0 also clears firmwareInfos, so the next tap queries
                // again.
                onFoundNewVersion(0, showUpdateDialog, null);
            } else {
                AppLogger.logger().log("查询升级回来了,结果fail");
                AppLogger.errorLogger().d("Fail to query firmware." + event);
                onFoundNewVersion(1, showUpdateDialog, null);
            }
        } else {
            AppLogger.errorLogger().d("device is null");
        }
    }

    @Override
    public void showCurrentVersion() {
        if (device != null) {
            String currentVersion = com.zenlavex.homemate.ble.version.BleVersionStore.getVersion(device.getUid());
            String versiontext = currentVersion;
            if (!StringUtil2.isEmpty(currentVersion)) {
                versiontext = getStringRes(R.string.current_rom_version) + currentVersion;
            }
            tvNowVersion.setText(versiontext);
        } else {
            AppLogger.logger().log("显示版本信息的时候 设备为null");
        }
    }

    @Override
    public void onFoundNewVersion(int state, boolean showUpdateDialog, List<FirmwareUpGrateInfo> result) {
        AppLogger.logger().log("onFoundNewVersion ");
        if (state == 0) {
            this.firmwareInfos = result;
            if (!CollectionUtil.isEmpty(result)) {
                //firmwareInfos有数据，就表明是需要更新的
                AppLogger.logger().log("onFoundNewVersion 有新版本");
                if (container != null) {
                    Message msg = new Message();
                    msg.what = MSG_TIP;
                    // arg1 stays 0, so messageHandler draws this tip in the theme colour.
                    msg.obj = getStringRes(R.string.find_new_rom_version);
                    messageHandler.sendMessage(msg);
                    // Restores tapping, which onUpdateProgress turns off while an upgrade runs.
                    container.setOnClickListener(this);
                }
            } else {
                //查到的信息和当前版本的信息比较之后，没有比当前版本更新的版本
                AppLogger.logger().log("onFoundNewVersion 无新版本");
                //直接显示需要显示的语句
                if (container != null) {
                    Message msg = new Message();
                    msg.what = MSG_TIP;
                    // A non-zero arg1 overrides the theme colour in messageHandler.
                    msg.arg1 = activity.getResources().getColor(R.color.gray_deep);
                    msg.obj = getStringRes(R.string.rom_version_is_newest);
                    messageHandler.sendMessage(msg);
                }
            }
            if (CollectionUtil.isEmpty(pendingInfos)
                    && showUpdateDialog && !CollectionUtil.isEmpty(result)) {
                //没有待更新列表且需要弹窗时，有新版本就弹出升级弹窗
                AppLogger.logger().log("onFoundNewVersion显示弹窗");
                showUpgradeDialog();
            }
        } else {
            //查询返回错误
            AppLogger.logger().log("查询版本失败");
            if (container != null) {
                Message msg = new Message();
                msg.what = MSG_TIP;
                msg.arg1 = activity.getResources().getColor(R.color.gray_deep);
                msg.obj = getStringRes(R.string.rom_version_is_newest);
                messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onUpdateTip(UpdateBean bean) {
        showUpdateTipDialog();
    }

    @Override
    public void onUpdateFinish(UpdateBean bean) {
        boolean deviceIsEqual = false;
        if (bean != null && bean.getTarget() != null && device != null && device.getUid().equals(bean.getTarget())) {
            deviceIsEqual = true;
        }
        if (deviceIsEqual && bean != null && bean.isNew()) {
            AppLogger.logger().log("升级成功，重新显示本地版本号");
            showCurrentVersion();
            onFoundNewVersion(1, false, null);
        }
    }

    @Override
    public void onUpdateResult(String uid, int deviceType, int state) {
        if (device != null && device.getUid().equals(uid)) {
            if (state == 8) {
                // 离线状态只弹出固定提示
                AppLogger.logger().log("因为C1是常休眠状态， 离线认为正常，");
                showUpdateTipDialog();
            } else {
                String content;
                if (state == 4) {
                    content = getStringRes(R.string.version_md5_error);
                } else if (state == 322) {
                    // please_retry is a format string whose placeholder is filled with the
                    // update-failed text.
                    content = String.format(getStringRes(R.string.please_retry), getStringRes(R.string.update_fail));
                } else if (state == 7) {
                    if (deviceType == 4) {
                        content = getStringRes(R.string.c1_wifi_load_fail);
                    } else {
                        content = getStringRes(R.string.c1_mcu_load_fail);
                    }
                } else if (state == 8) {
                    if (deviceType == 4) {
                        content = getStringRes(R.string.c1_wifi_update_fail);
                    } else {
                        content = getStringRes(R.string.c1_mcu_update_fail);
                    }
                } else if (state == 9) {
                    content = getStringRes(R.string.version_md5_error);
                } else {
                    content = "";
                }
                if (!StringUtil2.isEmpty(content)) {
                    Message msg = new Message();
                    msg.what = MSG_TIP;
                    // arg2 of 1 marks an error tip: messageHandler then clears firmwareInfos and
                    // re-enables tapping. arg1 stays 0, so the theme colour is used.
                    msg.arg2 = 1;
                    msg.obj = content;
                    messageHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onUpdateProgress(String uid, int deviceType, float per) {
        if (device != null && device.getUid().equals(uid)
                && container != null) {
            container.setOnClickListener(null);
            // Slot 0 holds the progress line and slot 1 the keep-power line; messageHandler reads
            // exactly these two entries.
            String[] busstr = new String[2];
            busstr[0] = String.format(getStringRes(R.string.c1_update_progress_tip), Integer.valueOf((int) per)) + "%";
            busstr[1] = getStringRes(R.string.keep_the_power_on);
            Message msg = new Message();
            msg.what = MSG_PROGRESS;
            msg.obj = busstr;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 固定提示语
     */
    private void showUpdateTipDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setCancelable(false);
        dialog.setDialogTitleText(getStringRes(R.string.tips));
        dialog.showSingleKnowBtnDialog(getStringRes(R.string.c1_update_tip));
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 升级弹窗
     */
    private void showUpgradeDialog() {
        if (!CollectionUtil.isEmpty(firmwareInfos)) {
            String mcuLog = "";
            String wifiLog = "";
            for (FirmwareUpGrateInfo info : firmwareInfos) {
                //如果后台没下发更新日志，直接显示缺省字段
                if (!TextUtils.isEmpty(info.getDescription())) {
                    if (info.getType().equals("mcuVersion")) {
                        mcuLog = info.getDescription();
                    } else {
                        wifiLog = info.getDescription();
                    }
                }
            }
            String versionLog = mcuLog + wifiLog;
            String messageBody = getStringRes(R.string.default_update_tips);
            if (!StringUtil2.isEmpty(versionLog)) {
                messageBody = getStringRes(R.string.update_content) + "\n"
                        + (StringUtil2.isEmpty(versionLog) ? "" : versionLog);
            }
            if (twoButtonDialog == null) {
                twoButtonDialog = new DialogFragmentTwoButton();
            }
            twoButtonDialog.setTitle(getStringRes(R.string.firmware_upgrade));
            twoButtonDialog.setContent(messageBody);
            twoButtonDialog.setCancelable(true);
            twoButtonDialog.setLeftButtonText(getStringRes(R.string.cancel));
            twoButtonDialog.setRightButtonText(getStringRes(R.string.update));
            twoButtonDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                @Override
                public void onLeftButtonClick(View view) {
                    twoButtonDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View view) {
                    twoButtonDialog.dismiss();
                    // firmwareInfos may have been cleared by an error tip after the dialog was
                    // shown, so it is checked again at tap time.
                    if (CollectionUtil.isEmpty(firmwareInfos)) {
                        AppLogger.logger().log("firmwareInfos is empty, skip upgrade request");
                        return;
                    }
                    DeviceNewVersionInfo deviceNewVersionInfo = new DeviceNewVersionInfo();
                    // Only the uid of the first entry becomes the upgrade target, even when the
                    // list holds several entries.
                    deviceNewVersionInfo.setTarget(firmwareInfos.get(0).getUid());
                    hubUpgradeManager.requestUpgrade(deviceNewVersionInfo);
                }
            });
            // The fragment is reused, so it is shown only when it is not already added to a
            // fragment manager.
            if (!twoButtonDialog.isAdded()) {
                twoButtonDialog.show(activity.getFragmentManager(), null);
            } else {
                AppLogger.logger().log("已存在versionUpdateTipDialog 弹窗");
            }
        } else {
            //如果在第一步没查询到信息，就需要重新查询下再弹窗
            queryVersion(true);
        }
    }

    /**
     * Returns an empty string when activity is null, so callers building text get "" instead of
     * failing.
     */
    private String getStringRes(int resId) {
        if (activity != null) {
            return activity.getString(resId);
        }
        return "";
    }

    /**
     * 在主线程刷新升级进度和提示语
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                // Anything other than a String[] is ignored.
                if (msg.obj == null || !(msg.obj instanceof String[])) {
                    return;
                }
                String[] objs = (String[]) msg.obj;
                tvUpdateStep.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParamsTop = (LinearLayout.LayoutParams) layoutTop.getLayoutParams();
                LinearLayout.LayoutParams layoutParamsBottom = (LinearLayout.LayoutParams) layoutBottom.getLayoutParams();
                layoutParamsTop.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParamsBottom.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutTop.setLayoutParams(layoutParamsTop);
                layoutBottom.setLayoutParams(layoutParamsBottom);
                tvUpdate.setVisibility(View.VISIBLE);
                tvUpdate.setText(objs[0]);
                tvUpdate.setTextColor(topicColor);
                tvUpdateTip.setVisibility(View.VISIBLE);
                tvUpdateTip.setText(objs[1]);
            } else if (msg.what == MSG_TIP) {
                // Because 0 selects the theme colour, a tip can't ask for the colour value 0
                // itself.
                int color = msg.arg1 == 0 ? topicColor : msg.arg1;
                boolean showColor = msg.arg2 == 1;
                String textContent = (String) msg.obj;
                tvUpdate.setText("");
                tvUpdateTip.setText("");
                tvUpdateTip.setVisibility(View.GONE);
                //每次设置好状态后，将文字那行文字字符串置空，避免出错的时候显示之前的残留数据
                tvUpdate.setVisibility(View.GONE);
                tvUpdateStep.setVisibility(View.VISIBLE);
                tvUpdateStep.setTextColor(color);
                tvUpdateStep.setText(textContent);
                // Error tips clear firmwareInfos so the next tap re-queries instead of offering
                // stale firmware. They also re-attach the click listener removed during progress.
                if (showColor) {
                    if (firmwareInfos != null) {
                        firmwareInfos.clear();
                    }
                    container.setOnClickListener(FirmwareUpdateView.this);
                }
            }
        }
    };
}
