/*
 * Runs the last stage of AP-mode Wi-Fi setup. It hands the home SSID, password and security type
 * to the shared ApConfigManager, then waits until the phone has sent them and rejoined a network
 * other than defaultSsid, and then runs a countdown while it binds the device. ApConfigManager
 * callbacks set the flags that onNetChanged checks, and onNetChanged starts startCountdown once
 * both conditions hold. Alarm-host models are added through HubAddManager in startBindAlarm2.
 * Other models wait for the device to report online, query its bind status, then unbind and bind
 * through UnbindResultListener and BindResultListener, which read and write this activity's
 * package-private fields. Every tick, retry and dialog trigger is posted on the one handler, which
 * onDestroy clears.
 */
package com.zenlavex.homemate.device.ap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiNameUtil;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.DeviceRegistry;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.dao.DeviceDescManager;
import com.zenlavex.homemate.dao.DeviceLanguageManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.storage.DeviceInfoUtil;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.storage.WifiPasswordUtil;
import com.zenlavex.homemate.model.BindManager;
import com.zenlavex.homemate.api.listener.DeviceStatusListener;
import com.zenlavex.homemate.model.UnbindManager;
import com.zenlavex.homemate.model.family.FamilyUtil;
import com.zenlavex.homemate.model.gateway.HubAddListener;
import com.zenlavex.homemate.model.gateway.HubAddManager;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatusManager;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * AP配网：把wifi发送给设备后，等待手机重新连上外网并绑定设备
 */
public class ApBindActivity extends BaseActivity implements NetChangeHelper.NetChangeListener, ApConfigManager.ApConfigListener, HubBindStatusManager.HubBindStatusListener {

    /**
     * Also used as the log tag by BindResultListener.
     */
    static final String TAG = ApBindActivity.class.getName();
    /**
     * Each tick decrements countdownTime, refreshes the label and, on even values, asks whether
     * the device is online.
     */
    private static final int MSG_COUNTDOWN = 0x01;  //倒计时
    private static final int MSG_COUNTDOWN_RESTART = 0x01;  //重置倒计时
    /**
     * Posted by onWifiSent and by onActivityResult; if the phone has not reached an outside
     * network after retryCount ticks, the reconnect dialog opens.
     */
    private static final int MSG_CHECK_SEND = 0x02;  //检测wifi和密码是否发送成功消息
    private static final int MSG_SEND_FAIL = 0x03;  //发送失败
    private static final int MSG_SEND_FAIL_TITLE = 0x04;  //发送失败带标题
    /**
     * Posted 2 s after a bind status query returns 258 or 322; the re-query runs only while
     * countdownTime is above 0.
     */
    private static final int MSG_QUERY_BIND_RETRY = 0x05;  //query重试
    private static final int MSG_SOCKET_LOST = 0x06;  //socket断开消息
    /**
     * arg1 carries the server check from checkNetworkTimeout: 0 when MinaConnector reports the
     * server ready, 258 when it does not.
     */
    private static final int MSG_TIMEOUT = 0x07;  //设置超时
    private Button finishButton;
    private NetChangeHelper netChangeHelper;
    /**
     * Reset to 20 by onWifiSent and by onActivityResult. The first MSG_CHECK_SEND is sent at once
     * and the ticks at 20 down to 1 each post another one a second later, so the dialog appears on
     * the 21st message, about 20 s later.
     */
    private int retryCount = 20;  //检测wifi和密码是否发送成功次数
    /**
     * Seconds left in the bind wait: 60, or 150 for alarm hosts. The listener classes stop
     * retrying once it reaches 0, and onDestroy forces it to 0 for that reason.
     */
    int countdownTime = 60;   //倒计时设为60秒
    private CustomizeDialog alarmDialog;    //重新连外网弹窗
    private CustomizeDialog phoneNetErrorDialog;
    private CustomizeDialog deviceNetErrorDialog;
    /**
     * Set once onNetChanged accepts the outside network. After that, later network changes are
     * ignored and showReconnectWifiDialog does nothing.
     */
    private boolean isRequesting = false;   //是否已经发送请求
    private boolean isWifiSent = false;     //记录是否已经发送wifi和密码给设备(不代表成功)
    /**
     * Set on the first online report, so checkDeviceOnline stops polling after it.
     */
    private boolean isDeviceBound = false;  //记录设备是否已经绑定成功
    private ImageView loadingImageView;
    private Animation loadingAnimation;
    /**
     * UnbindResultListener sets this after the first successful unbind to ignore later unbind
     * results; BindResultListener clears it before unbinding again.
     */
    boolean isUnbound = false;
    /**
     * Checked by both bind paths so that the success handling and navigation run at most once.
     */
    boolean isBindSuccess = false;
    private NavigationBar navigationBar;

    private TextView countDownTextView;
    private TextView tipsTextView;
    private DeviceStatusListener deviceStatusListener;
    /**
     * Filled only when the bind status shows the current user with a different family; once
     * non-empty, the error views show the other-family message.
     */
    private String otherFamilyName;//记录当前绑定智能锁的用户所处的家庭名
    private TextView stepTipTextView;

    /**
     * Read from the same "oldSSID" extra as oldSsidExtra; used when saving the password and in
     * bindWithSsid.
     */
    String oldSsid;//未连接外网前的wifi名
    String password;
    /**
     * Chosen from addDeviceScheme in onCreate and passed to bind calls as a decimal string; it
     * stays 0 for any scheme not listed there.
     */
    int deviceType;
    String deviceTypeName;
    EntityDevice entityDevice;
    BindManager bindManager;
    UnbindManager unbindManager;
    private HubBindStatusManager hubBindStatusManager;
    private HubAddManager hubAddManager;
    boolean bindFailed; //过程中显示绑定失败
    /**
     * From the "ble_device" extra. When present, a successful alarm-host add continues to BLE
     * configuration instead of the device settings page.
     */
    private Device bleDevice;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    AppLogger.apConfig().debug("countdownTime:" + countdownTime);
                    // Post-decrement: starting at 60, the test sees 60 and the label shows 59. The
                    // last passing tick sees 1 and shows 0, and the next tick fails and triggers
                    // checkNetworkTimeout, so 60 ticks run about 60 s.
                    if (countdownTime-- > 0) {
                        // Runs after the decrement, so its even-value test sees the new value.
                        checkDeviceOnline();
                        //倒计时
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        countDownTextView.setVisibility(View.VISIBLE);   //倒计时大于0时，显示文字
                        countDownTextView.setText(countdownTime + getString(R.string.time_second));
                    } else {
                        stopLoadingAnimation();
                        //无网络提示视图
                        checkNetworkTimeout();
                    }
                    break;
                case MSG_CHECK_SEND:
                    if (retryCount-- > 0) {
                        //倒计时
                        handler.sendEmptyMessageDelayed(MSG_CHECK_SEND, 1000);
                    } else {
                        stopLoadingAnimation();
                        showReconnectWifiDialog();
                    }
                    break;
                case MSG_SEND_FAIL_TITLE:
                    // The message can arrive after the activity has finished, and building a
                    // dialog then is skipped.
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    final CustomizeDialog dialog = new CustomizeDialog(ApBindActivity.this);
                    dialog.setDialogTitleText(getString(R.string.send_msg_fail_title));
                    dialog.showSingleBtnDialog(getString(R.string.send_msg_fail), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    break;
                case MSG_QUERY_BIND_RETRY:
                    // countdownTime is 0 after a timeout or onDestroy, so retries stop at that
                    // point.
                    if (countdownTime > 0) {
                        List<String> uids = new ArrayList<>();
                        uids.add(entityDevice.getMac());
                        hubBindStatusManager.query(uids);
                    }
                    break;
                case MSG_SOCKET_LOST:
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    stopLoadingAnimation();
                    final CustomizeDialog dialog1 = new CustomizeDialog(ApBindActivity.this);
                    dialog1.showSingleBtnDialog(getString(R.string.send_msg_fail), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog1.dismiss();
                            finish();
                        }
                    });
                    break;
                case MSG_TIMEOUT:
                    // The phone reached the server, so the dialog reports a device network error,
                    // and the stored password for this SSID is overwritten with an empty one.
                    if (msg.arg1 == 0) {
                        WifiPasswordUtil.savePassword(mAppContext, oldSsidExtra, "");
                        deviceNetErrorDialog = new CustomizeDialog(ApBindActivity.this);
                        deviceNetErrorDialog.setDialogTitleText(getString(R.string.device_net_error));
                        deviceNetErrorDialog.showSingleBtnDialog(getString(R.string.device_net_error_tip), false, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                deviceNetErrorDialog.dismiss();
                                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_BeingAdded_Confirm_PsdError), null);
                                finish();
                            }
                        });
                    } else {
                        //无网络提示视图
                        showPhoneNetError();
                    }
                    break;
            }
        }
    };
    private String oldSsidExtra;
    private String passwordExtra;
    private String securityType;
    private String defaultSsid;
    private String addDeviceScheme;
    private ApConfigManager apConfigManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wait can last minutes, so the screen is kept on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ap_bind_wifi_activity);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        hubBindStatusManager = new HubBindStatusManager(mContext);
        hubBindStatusManager.setListener(this);
        Intent intent = getIntent();
        passwordExtra = intent.getStringExtra("password");
        securityType = intent.getStringExtra("securityType");
        oldSsidExtra = intent.getStringExtra("oldSSID");
        defaultSsid = intent.getStringExtra("default_ssid");
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        bleDevice = (Device) intent.getSerializableExtra("ble_device");
        // A missing scheme becomes empty so that the equals chain below cannot throw.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        initViews();
        initDeviceStatusListener();
        // Socket schemes map to 43, hanger schemes to 52 and the alarm host scheme to 113; any
        // other scheme leaves deviceType unchanged.
        if (addDeviceScheme.equals("socket/coco") || addDeviceScheme.equals("socket/yidong") || addDeviceScheme.equals("socket/yidong_wfg3")
                || addDeviceScheme.equals("socket/s20c") || addDeviceScheme.equals("socket/s30") || addDeviceScheme.equals("socket/lincoln")) {
            deviceType = 43;
        } else if (addDeviceScheme.equals("hanger/zicheng") || addDeviceScheme.equals("hanger/aoke") || addDeviceScheme.equals("hanger/liangba")
                || addDeviceScheme.equals("hanger/mairun") || addDeviceScheme.equals("hanger/banghe") || addDeviceScheme.equals("hanger/yushun") || addDeviceScheme.equals("hanger/zenlavex")) {
            deviceType = 52;
        } else if (addDeviceScheme.equals("host/alarmHost")) {
            deviceType = 113;
        }
    }

    /**
     * Besides binding views, this starts the spinner and begins AP configuration, so it must run
     * after the config extras are read.
     */
    private void initViews() {
        stepTipTextView = (TextView) findViewById(R.id.tvStepTip);
        loadingImageView = (ImageView) findViewById(R.id.pointImageView);
        loadingAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_0_to_360_slow);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);

        Intent intent = getIntent();
        oldSsid = intent.getStringExtra("oldSSID");
        password = intent.getStringExtra("password");

        countDownTextView = (TextView) findViewById(R.id.countDownTextView);
        // It becomes clickable only when an error shows the reset link.
        countDownTextView.setClickable(false); //不可点击
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        finishButton = (Button) findViewById(R.id.finishButton);
        finishButton.setOnClickListener(this);

        netChangeHelper = NetChangeHelper.getInstance(mAppContext);
        //显示loading动画
        startLoadingAnimation();
        apConfigManager = ApConfigManager.getInstance();
        // ApConfigManager is a singleton, so this replaces any earlier listener; onDestroy sets it
        // back to null.
        apConfigManager.setListener(this);
        apConfigManager.setWifiInfo(oldSsidExtra, passwordExtra, securityType);
        // onNetChanged treats defaultSsid as not being the outside network.
        apConfigManager.startConfig(defaultSsid);
    }

    /**
     * checkDeviceOnline feeds this listener. The first report with errorCode 0 and status 1 marks
     * the device bound, saves the Wi-Fi password, updates the cached online status, posts a
     * "device" view event and queries the bind status. onBindStatusResult then decides whether to
     * bind.
     */
    private void initDeviceStatusListener() {
        deviceStatusListener = new DeviceStatusListener() {
            @Override
            public void onStatusChanged(int errorCode, int deviceOnLineStatus) {
                if (errorCode == 0 && deviceOnLineStatus == 1) {
                    isDeviceBound = true;
                    //设备绑定成功，保存该wifi的密码
                    WifiPasswordUtil.savePassword(mAppContext, oldSsid, password);
                    DeviceStatusManager.getInstance().updateOnlineStatus(entityDevice.getMac(), 1);
                    ViewEvent.postViewEvent("device");
                    List<String> uids = new ArrayList<>();
                    uids.add(entityDevice.getMac());
                    hubBindStatusManager.query(uids);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_BeingAdded_Cancel), null);
        super.onBackPressed();
    }

    /**
     * countDownTextView gets this listener only when an error shows the reset link; finishButton
     * always has it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.countDownTextView:
                // Models with a reset guide open ResetTipActivity and leave this page; other
                // models show the guide dialog in place.
                if (DeviceRegistry.ControllerManager.getInstance().hasResetGuide(entityDevice.getModelId())) {
                    startActivity(new Intent(this, ResetTipActivity.class));
                    finish();
                } else {
                    showExitGuideDialog();
                }
                break;
            case R.id.finishButton:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        netChangeHelper.addListener(this);
    }

    /**
     * Does nothing once isRequesting is set. The first button finishes the page. The second stops
     * the countdown, detaches the network listener and opens the system Wi-Fi settings with
     * request code 1, which onActivityResult uses to restart the timers.
     */
    private void showReconnectWifiDialog() {
        if (!isRequesting) {
            if (alarmDialog != null && alarmDialog.isShowing()) {
                alarmDialog.dismiss();
            }
            alarmDialog = new CustomizeDialog(ApBindActivity.this);
            alarmDialog.showTwoBtnCustomDialog(getString(R.string.ap_config_reconnect_wifi) + WifiNameUtil.formatSsid(oldSsid),
                    getString(R.string.ap_config_reconnect_go), new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            alarmDialog.dismiss();
                            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_BeingAdded_PopViewCancel), null);
                            finish();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            handler.removeMessages(MSG_COUNTDOWN);
                            // onResume re-adds the listener, and onActivityResult also calls
                            // onNetChanged directly in case the change happened while the listener
                            // was detached.
                            netChangeHelper.removeListener(ApBindActivity.this);
                            alarmDialog.dismiss();
                            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_ToConnect), null);
                            try {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.general().exception(e);
                            }
                            stopLoadingAnimation();
                            // Clears every pending tick and retry so that nothing runs while the
                            // user is in system settings.
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
            );
        }
    }

    /**
     * 检测设备在线状态
     */
    private void checkDeviceOnline() {
        // Alarm hosts are added through HubAddManager instead, so here they are only logged.
        // isNotAlarmHost returns false while entityDevice is null, so the device is not polled
        // before it has been found.
        if (isNotAlarmHost()) {
            // Counting down from 60, the check runs at 58, 56 and so on, about every 2 s, and
            // stops once isDeviceBound is set.
            if (!isDeviceBound && countdownTime % 2 == 0 && deviceStatusListener != null) {
                AppLogger.apConfig().debug("开始检测设备是否在线");
                deviceStatusListener.checkStatus(entityDevice.getMac());
            }
        } else {
            AppLogger.device().info("entityDevice:" + entityDevice);
        }
    }

    private boolean isNotAlarmHost() {
        if (entityDevice != null) {
            return !DeviceRegistry.ControllerManager.getInstance().isAlarmHost(entityDevice.getModelId());
        }
        return false;
    }

    /**
     * Static, so it is shared by all instances; startBindAlarm2 resets it to 3 on each call.
     */
    static int bindFailCount = 3;

    /**
     * Adds the hub for entityDevice's MAC. Success saves the password and navigates. Failures are
     * retried every 3 s while the countdown runs, and 109, 117 and 27 are counted against
     * bindFailCount.
     */
    private void startBindAlarm2() {
        bindFailCount = 3;
        AppLogger.general().error("startBindAlarm()");
        if (hubAddManager == null) {
            hubAddManager = new HubAddManager(mContext);
        }
        hubAddManager.setListener(new HubAddListener() {
            @Override
            public void onAddHubSuccess(String uid) {
                AppLogger.general().error("onAddHubSuccess()-uid = " + uid);
                // Late callbacks after success or after the activity ends are ignored.
                if (isBindSuccess || isFinishingOrDestroyed()) {
                    return;
                }
                //设备绑定成功，保存该wifi的密码
                WifiPasswordUtil.savePassword(mAppContext, oldSsid, password);
                isBindSuccess = true;
                SessionUtil.setLoadState(mAppContext, SessionUtil.getCurrentUid(mAppContext), 0);
                if (bleDevice != null) {
                    // With the BLE link to bleDevice already up, configuration opens directly.
                    // Otherwise CommonBleConnectActivity receives the target class and continues
                    // to it after connecting. Both routes first finish all activities except
                    // MainActivity and SmartLockActivity.
                    if (UartManager.getInstance().isConnected(bleDevice.getBlueExtAddr())) {
                        // 已经连上，进行下一步
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), SmartLockActivity.class.getName());
                        ActivityNavigator.startWithDevice(ApBindActivity.this, BleDeviceConfig2Activity.class, bleDevice);
                    } else {
                        // 没有连上，先连接
                        Intent intent = new Intent();
                        intent.putExtra("device", bleDevice);
                        intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), SmartLockActivity.class.getName());
                        ActivityNavigator.startWithIntent(ApBindActivity.this, CommonBleConnectActivity.class, intent);
                    }
                } else {
                    //调转到设备设置界面
                    Intent intent = getIntent();
                    intent.setClass(ApBindActivity.this, DeviceSettingActivity.class);
                    Gateway gateway = GatewayCache.getInstance().getGateway(entityDevice.getMac());
                    Device device = new Device();
                    device.setUid(entityDevice.getMac());
                    device.setModel(gateway.getModel());
                    device.setDeviceName(gateway.getHomeName());
                    device.setDeviceType(113);
                    intent.putExtra("deviceTypeName", deviceTypeName);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onAddHubFail(String uid, int result) {
                AppLogger.general().error("onAddHubFail()-uid = " + uid + " result = " + result);
                bindFailed = DeviceHelper.isCategory8Type(result);
                if (isBindSuccess || isFinishingOrDestroyed()) {
                    return;
                }
                // Starting from 3, the first three failures with these codes lower the count
                // 3→2→1→0 and still retry. The fourth finds 0 and shows the error. Other codes
                // retry without counting.
                if (result == 109 || result == 117 || result == 27) {
                    if (bindFailCount != 0) {
                        if ((result == 109 || result == 117 || result == 27) && bindFailCount >= 0) {
                            bindFailCount--;
                        }
                    } else {
                        // Clearing the handler stops the countdown and any queued add retry before
                        // the error is shown.
                        handler.removeCallbacksAndMessages(null);
                        stepTipTextView.setVisibility(View.GONE);
                        navigationBar.setVisibility(View.GONE);
                        finishButton.setVisibility(View.VISIBLE);
                        stopLoadingAnimation();
                        showBindError(result);
                        return;
                    }
                }
                // A failure after the countdown ends gets no retry.
                if (countdownTime > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.general().error("onAddHubFail()-继续绑定uid = " + entityDevice.getMac());
                            AddHubBean hubBean = new AddHubBean();
                            hubBean.setUid(entityDevice.getMac());
                            hubAddManager.addHub(hubBean, true);
                        }
                    }, 3 * 1000);
                }
            }
        });
        if (entityDevice != null) {
            AddHubBean hubBean = new AddHubBean();
            hubBean.setUid(entityDevice.getMac());
            hubAddManager.addHub(hubBean, true);
        } else {
            AppLogger.general().error("startBindAlarm()-entityDevice is null.");
        }
    }

    /**
     * 开始绑定设备，先解绑再绑定
     */
    private void startBind2() {
        // Both managers are new on each call. Unbinding comes first, and UnbindResultListener
        // starts the bind when it succeeds.
        bindManager = new BindResultListener(this);
        unbindManager = new UnbindResultListener(this);
        if (entityDevice != null && unbindManager != null) {
            unbindManager.unBind(mAppContext, entityDevice.getMac());
        } else {
            AppLogger.general().error("startBind()-entityDevice is null.");
        }
    }

    /**
     * 倒计时结束后检测手机与服务器的连接，并给出相应提示
     */
    private void checkNetworkTimeout() {
        // MinaConnector.isServerReady runs through TaskExecutor, and its answer comes back to the
        // handler as MSG_TIMEOUT, so the dialog is built from the handler.
        AppLogger.apConfig().debug("timeout");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean result = MinaConnector.isServerReady();
                Message message = handler.obtainMessage(MSG_TIMEOUT);
                message.arg1 = result ? 0 : 258;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 显示手机访问网络超时
     */
    private void showPhoneNetError() {
        // Any earlier copy is closed first so that only one is on screen.
        if (phoneNetErrorDialog != null && phoneNetErrorDialog.isShowing()) {
            phoneNetErrorDialog.dismiss();
        }
        phoneNetErrorDialog = new CustomizeDialog(this);
        phoneNetErrorDialog.setTitle(R.string.phone_net_error);
        phoneNetErrorDialog.showSingleBtnDialog(getString(R.string.phone_net_error_tip), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                phoneNetErrorDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 查询绑定状态后显示绑定失败错误提示
     *
     * @param errorCode
     */
    private void showBindError(int errorCode) {
        // The bind status is looked up first, because the message depends on who holds the device.
        List<String> uids = new ArrayList<>();
        uids.add(entityDevice.getMac());
        queryBindStatus(uids, errorCode);
    }

    private void queryBindStatus(List<String> uids, final int errorCode) {
        // A separate manager with its own listener sends this answer only to the error display,
        // not to onBindStatusResult, which could start a bind.
        HubBindStatusManager bindStatusManager = new HubBindStatusManager(mContext);
        bindStatusManager.setListener(new HubBindStatusManager.HubBindStatusListener() {
            @Override
            public void onBindStatusResult(int result, List<HubBindStatus> hubBindStatuses) {
                if (result == 0 && hubBindStatuses != null && hubBindStatuses.size() > 0) {
                    String userId = hubBindStatuses.get(0).getUserId();
                    String familyId = hubBindStatuses.get(0).getFamilyId();
                    String mainUserId = SessionUtil.getUserId(mContext);
                    String currentFamilyId = FamilyUtil.getCurrentFamilyId();
                    AppLogger.account().info("userId:" + userId + ",currentUserId:" +
                            mainUserId);
                    // The device belongs to this user but to a different family, so that family's
                    // name is looked up.
                    if (!StringUtil2.isEmpty(userId) && userId.equals(mainUserId)
                            && !StringUtil2.isEmpty(familyId) && !familyId.equals(currentFamilyId)) {
                        // 根据设备服务器返回的家庭id去家庭表中获取家庭名称
                        Family family = FamilyManager.getInstance().getFamily(familyId);
                        if (family != null) {
                            otherFamilyName = family.getFamilyName();
                        }
                    }
                }
                // A found family name outranks errorCode. Otherwise 117 shows the device_binded
                // text, 27 shows the other-account text with the reset link, and any other code
                // shows the server error string.
                if (!StringUtil2.isEmpty(otherFamilyName)) {
                    String tips = String.format(getResources().getString(R.string.binded_other_family),
                            otherFamilyName);
                    tipsTextView.setText(tips);
                    countDownTextView.setVisibility(View.VISIBLE);  //点击可重置
                    countDownTextView.setClickable(true);
                    countDownTextView.setTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                    countDownTextView.setOnClickListener(ApBindActivity.this);
                    countDownTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    countDownTextView.setText(getString(R.string.ble_lock_how_to_reset));
                } else {
                    if (errorCode == 117) {
                        countDownTextView.setVisibility(View.GONE);
                        tipsTextView.setText(getResources().getString(R.string.device_binded));
                    } else if (errorCode == 27) {
                        tipsTextView.setText(getResources().getString(R.string.add_hub_added_by_other_account));
                        countDownTextView.setVisibility(View.VISIBLE);  //点击可重置
                        countDownTextView.setClickable(true);
                        countDownTextView.setTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                        countDownTextView.setOnClickListener(ApBindActivity.this);
                        countDownTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        countDownTextView.setText(getString(R.string.ble_lock_how_to_reset));
                    } else {
                        countDownTextView.setVisibility(View.GONE);
                        tipsTextView.setText(ErrorMessages.getServerErrorString(mContext, errorCode));
                    }
                }
            }
        });
        bindStatusManager.query(uids);
    }

    /**
     * 显示loading动画
     */
    private void startLoadingAnimation() {
        // Both must exist; before initViews has loaded them nothing happens.
        if (loadingImageView != null && loadingAnimation != null) {
            loadingImageView.setVisibility(View.VISIBLE);
            loadingImageView.startAnimation(loadingAnimation);
        }
    }

    /**
     * 停止loading动画
     */
    private void stopLoadingAnimation() {
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.GONE);
            loadingImageView.clearAnimation();
        }
    }

    @Override
    public void onNetChanged() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        AppLogger.apConfig().info("networkInfo:" + networkInfo + ",isRequesting:" + isRequesting);
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            //连接外网wifi后开启倒计时提示
            if (!isRequesting) {
                String currentSSID = apConfigManager != null ? apConfigManager.getCurrentSsid() : "";
                // For example, if the phone is still on the defaultSsid hotspot the change is only
                // logged.
                if (!StringUtil2.isEmpty(currentSSID) && (defaultSsid == null || !defaultSsid.equals(currentSSID))) {
                    AppLogger.apConfig().debug("手机连接成功外网");
                    if (isWifiSent) {
                        handler.removeMessages(MSG_CHECK_SEND);
                        // Once the phone is back on the outside network the AP session is not
                        // needed. The reference is nulled, so onDestroy and onActivityResult skip
                        // it.
                        apConfigManager.stopConfig();
                        apConfigManager.release();
                        apConfigManager = null;
                        // Set before the countdown so that later network events and the reconnect
                        // dialog are ignored.
                        isRequesting = true;
                        //关闭无法连接到外网弹框
                        dismissAllDialogs();
                        startCountdown();
                    } else {
                        AppLogger.apConfig().debug("还没有发送给设备WiFi和密码");
                    }
                } else {
                    AppLogger.apConfig().debug("监听到网络变化，但是当前连接的非外网wifi");
                }
            }
        }
    }

    /**
     * 关闭所有的弹框
     */
    private void dismissAllDialogs() {
        // An exception while dismissing is logged, not thrown, so startCountdown still runs after
        // it.
        try {
            if (alarmDialog != null && alarmDialog.isShowing()) {
                alarmDialog.dismiss();
            }
            if (phoneNetErrorDialog != null && phoneNetErrorDialog.isShowing()) {
                phoneNetErrorDialog.dismiss();
            }
            if (deviceNetErrorDialog != null && deviceNetErrorDialog.isShowing()) {
                deviceNetErrorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.general().exception(e);
        }
    }

    /**
     * 开始倒计时，倒计时期间检测设备是否在线
     */
    private void startCountdown() {
        // If onDeviceFound has not run yet, nothing is scheduled.
        if (entityDevice != null) {
            countdownTime = 60;
            String modelId = entityDevice.getModelId();
            // Alarm hosts get 150 s and start the hub add after 3 s. Other models rely on
            // checkDeviceOnline during the 60 s.
            if (DeviceRegistry.ControllerManager.getInstance().isAlarmHost(modelId)) {
                countdownTime = 150;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        startBindAlarm2();
                    }
                }, 3000);
            }
            // Removing any pending tick first keeps a single countdown chain.
            handler.removeMessages(MSG_COUNTDOWN);
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    @Override
    protected void onDestroy() {
        stopLoadingAnimation();
        countdownTime = 0;
        handler.removeCallbacksAndMessages(null);
        if (netChangeHelper != null) {
            netChangeHelper.removeListener(this);
        }
        if (bindManager != null) {
            bindManager.stopBind();
        }
        if (hubAddManager != null) {
            hubAddManager.stop();
        }
        if (apConfigManager != null) {
            apConfigManager.setListener(null);
            apConfigManager = null;
        }
        super.onDestroy();
        System.gc();
    }


    /**
     * 显示设备指引弹框
     */
    public void showExitGuideDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -100;

        dialog.show();
        window.setContentView(R.layout.add_sensor_dialog);
        if (entityDevice != null && DeviceRegistry.ControllerManager.getInstance().isAlarmHost(entityDevice.getModelId())) {
            window.setContentView(R.layout.add_alarm_host_dialog);
            ImageView tipImage = (ImageView) window.findViewById(R.id.tipImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) tipImage.getDrawable();
            animationDrawable.start();
        }
        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeManager.getInstance().getButtonBackground(mContext));
            nextButton.setTextColor(ThemeManager.getInstance().getButtonTextColor(mContext));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onBindStatusResult(int result, List<HubBindStatus> hubBindStatuses) {
        if (result == 0) {
            if (hubBindStatuses == null || hubBindStatuses.size() <= 0)
                return;
            String userId = hubBindStatuses.get(0).getUserId();
            String familyId = hubBindStatuses.get(0).getFamilyId();
            String mainUserId = SessionUtil.getUserId(mContext);
            String currentFamilyId = FamilyUtil.getCurrentFamilyId();
            AppLogger.account().info("userId:" + userId + ",currentUserId:" + mainUserId);
            HubBindStatus status = hubBindStatuses.get(0);
            if (status != null) {
                boolean hasStartBind = false;
                if (familyId != null && familyId.equals(currentFamilyId)) {
                    tipsTextView.setText(getResources().getString(R.string.device_binded));
                    countDownTextView.setVisibility(View.GONE);
                    handler.removeMessages(MSG_COUNTDOWN);
                    stepTipTextView.setVisibility(View.GONE);
                    navigationBar.setVisibility(View.GONE);
                    finishButton.setVisibility(View.VISIBLE);
                    stopLoadingAnimation();
                } else {
                    // Models without a reset guide go straight to binding.
                    if (DeviceRegistry.ControllerManager.getInstance().hasResetGuide(entityDevice.getModelId())) {
                        if (!StringUtil2.isEmpty(userId) && userId.equals(mainUserId)
                                && !StringUtil2.isEmpty(familyId) && !familyId.equals(currentFamilyId)) {
                            // 根据设备服务器返回的家庭id去家庭表中获取家庭名称
                            Family family = FamilyManager.getInstance().getFamily(familyId);
                            if (family != null) {
                                otherFamilyName = family.getFamilyName();
                            }
                        }
                        // An empty userId means no owner is recorded, so binding proceeds.
                        if (!StringUtil2.isEmpty(userId)) {
                            if (!StringUtil2.isEmpty(otherFamilyName)) {
                                stepTipTextView.setVisibility(View.GONE);
                                handler.removeMessages(MSG_COUNTDOWN);
                                stopLoadingAnimation();
                                navigationBar.setVisibility(View.GONE);
                                finishButton.setVisibility(View.VISIBLE);
                                String tips = String.format(getResources().getString(R.string.binded_other_family), otherFamilyName);
                                tipsTextView.setText(tips);
                                countDownTextView.setVisibility(View.VISIBLE);  //点击可重置
                                countDownTextView.setClickable(true);
                                countDownTextView.setTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                                countDownTextView.setOnClickListener(this);
                                countDownTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                countDownTextView.setText(getString(R.string.ble_lock_how_to_reset));
                            } else {
                                stepTipTextView.setVisibility(View.GONE);
                                handler.removeMessages(MSG_COUNTDOWN);
                                stopLoadingAnimation();
                                navigationBar.setVisibility(View.GONE);
                                finishButton.setVisibility(View.VISIBLE);
                                tipsTextView.setText(getResources().getString(R.string.add_hub_added_by_other_account));
                                countDownTextView.setVisibility(View.VISIBLE);  //点击可重置
                                countDownTextView.setClickable(true);
                                countDownTextView.setTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                                countDownTextView.setOnClickListener(this);
                                countDownTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                countDownTextView.setText(getString(R.string.ble_lock_how_to_reset));
                            }
                        } else {
                            hasStartBind = true;
                        }
                    } else {
                        hasStartBind = true;
                    }
                    if (hasStartBind) {
                        // 接着收到query结果,开始延迟进入下一步
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishingOrDestroyed()) {
                                    return;
                                }
                                startBind2();
                            }
                        }, 3 * 1000);
                    }
                }
            }
        } else if (result != 258 && result != 322) {
            ToastUtil.showErrorToast(result);
        } else {
            if (handler != null) {
                AppLogger.apConfig().debug("查询绑定状态超时，重新尝试");
                handler.removeMessages(MSG_QUERY_BIND_RETRY);
                handler.sendEmptyMessageDelayed(MSG_QUERY_BIND_RETRY, 2000);
            }
        }

    }

    @Override
    public void onAutoConnectFailed() {
        AppLogger.apConfig().debug("自动连接热点失败，跳转到手动页面");
        Intent intent = new Intent(this, ApConfig1TipsActivity.class);
        intent.putExtra("deviceNameTitle", getString(R.string.automatic_connect_fail));
        intent.putExtra("add_device_scheme", getIntent().getStringExtra("add_device_scheme"));
        startActivityForResult(intent, 3);
    }

    @Override
    public void onSendFailed() {
        stopLoadingAnimation();
        // The dialog itself is built in the handler, which checks first that the activity is still
        // alive.
        handler.sendEmptyMessage(MSG_SEND_FAIL_TITLE);
    }

    @Override
    public void onWifiSent() {
        // If a check is already running, a repeated callback does not reset retryCount.
        if (!handler.hasMessages(MSG_CHECK_SEND)) {
            AppLogger.apConfig().debug("wifi 和密码发送给设备成功");
            retryCount = 20;
            handler.sendEmptyMessage(MSG_CHECK_SEND);
        } else {
            AppLogger.apConfig().debug("绑定页面已经有重连外网WiFi倒计时了");
        }
    }

    @Override
    public void onDeviceFound(EntityDevice entityDevice) {
        this.entityDevice = entityDevice;
        String apTipDeviceName = getString(R.string.ap_bind_device_tips);
        stepTipTextView.setText(String.format(apTipDeviceName, getProductName()));
    }

    /**
     * Saves the model ID under the MAC, then finds the product name for the system language,
     * falling back to the Chinese language code; it returns an empty string when no description or
     * language row exists.
     */
    private String getProductName() {
        String modelId = "";
        if (entityDevice != null) {
            modelId = entityDevice.getModelId();
        }
        if (!StringUtil2.isEmpty(entityDevice.getMac()) && !StringUtil2.isEmpty(modelId)) {
            DeviceInfoUtil.saveModelId(ViHomeApplication.getAppContext(), entityDevice.getMac(), entityDevice.getModelId());
        }
        DeviceDesc deviceDesc = new DeviceDescManager().getDeviceDesc(modelId);
        String productName = "";
        if (deviceDesc != null) {
            DeviceLanguageManager deviceLanguageManager = new DeviceLanguageManager();
            String deviceDescId = deviceDesc.getDeviceDescId();
            String languageCode = SystemInfoUtil.getLanguageCode(mAppContext);
            DeviceLanguage deviceLanguage = deviceLanguageManager.getDeviceLanguage(deviceDescId, languageCode);
            if (deviceLanguage == null) {
                deviceLanguage = deviceLanguageManager.getDeviceLanguage(deviceDescId, SystemInfoUtil.getChineseLanguageCode());
            }
            if (deviceLanguage != null) {
                productName = deviceLanguage.getProductName();
                if (productName != null) {
                    productName = deviceLanguage.getProductName();
                }
            }
        }
        return productName;
    }

    @Override
    public void onConfigFinished() {

    }

    @Override
    public void onWifiListInvalid(ArrayList<Object> wifiList) {
        showWifiInvalidDialog(wifiList);
    }

    /**
     * 显示Wifi列表无效， 需要重新设置
     *
     * @param wifiList 接收到的设备Wifi和顺序Wifi列表
     */
    private void showWifiInvalidDialog(final ArrayList<Object> wifiList) {
        stopLoadingAnimation();
        AppLogger.apConfig().debug("检测到设备返回的wifi列表没有指定的wifi");
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.wifi_invalide));
        dialog.showSingleBtnDialog(getString(R.string.ap_reset_wifi), ButtonTextStyle.GO_SET_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                EntityWifi entityWifi = null;
                // A list with fewer than two entries, or a second entry of another type, sends a
                // null EntityWifi.
                if (wifiList.size() >= 2) {
                    Object object = wifiList.get(1);
                    if (object instanceof EntityWifi) {
                        entityWifi = (EntityWifi) object;
                    }
                }
                Intent intent = new Intent(ApBindActivity.this, ApConfig4Activity.class);
                intent.putExtra("parameter", 1);
                /*进入wifi列表页面需要携带数据*/
                intent.putExtra("EntityWifi", entityWifi);
                intent.putExtra("default_ssid", defaultSsid);
                intent.putExtra("wifiList", wifiList);
                intent.putExtra("add_device_scheme", getIntent().getStringExtra("add_device_scheme"));
                intent.putExtra("deviceTypeName", getIntent().getStringExtra("deviceTypeName"));
                startActivity(intent);
                ApBindActivity.this.finish();
            }
        });
    }

    @Override
    public void onWifiSendReady() {
        isWifiSent = true;
    }

    @Override
    public void onSocketDisconnected() {
        AppLogger.apConfig().debug("socket 断开连接了");
        // Removing the pending message first means at most one failure dialog is queued.
        if (handler != null) {
            handler.removeMessages(MSG_SOCKET_LOST);
            handler.sendEmptyMessage(MSG_SOCKET_LOST);
        }
    }

    @Override
    public void onSocketCreateFailed() {
        AppLogger.apConfig().debug("创建socket 失败了");
        // Same handling as a lost socket: one pending MSG_SOCKET_LOST at a time.
        if (handler != null) {
            handler.removeMessages(MSG_SOCKET_LOST);
            handler.sendEmptyMessage(MSG_SOCKET_LOST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == 1) {
            AppLogger.apConfig().debug("手动连接成功wifi后，再进行后续步骤");
            if (apConfigManager != null) {
                apConfigManager.startConfig(defaultSsid);
            } else {
                AppLogger.apConfig().debug("apConfigManager is null");
            }
        } else if (requestCode == 1) {
            AppLogger.apConfig().debug("手动连接外网");
            //手动连接wifi列表之后，需要继续检测，待wifi连接成功后，检测外网连接
            startLoadingAnimation();
            retryCount = 20;
            if (entityDevice != null && DeviceRegistry.ControllerManager.getInstance().isAlarmHost(entityDevice.getModelId())) {
                countdownTime = 150;
            } else {
                countdownTime = 60;
            }
            handler.sendEmptyMessage(MSG_COUNTDOWN);
            handler.sendEmptyMessage(MSG_CHECK_SEND);
            // The network may have changed while the listener was detached, so the check runs once
            // immediately.
            onNetChanged();
        }
    }


    //禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this page during setup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
