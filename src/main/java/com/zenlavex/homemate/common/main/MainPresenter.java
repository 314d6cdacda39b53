/*
 * Runs the main screen for its whole life. onCreate registers for sticky EventBus events and reads
 * the launching intent. It then checks network and login state to decide between showing progress,
 * logging out to the login screen, or running the post-login refresh. Deferred work goes through
 * one Handler whose message codes start the update check, unread-count refresh, unbind-device
 * check, location tip reset, ad load and security-info reload; background tasks post their results
 * back through the same Handler. The onEventMainThread methods react to login, hub upgrade,
 * feedback, new-device and location events. release, reached from onDestroy and from logout,
 * clears pending messages, stops push handling and unregisters from the bus.
 */
package com.zenlavex.homemate.common.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.danale.account.DanaleLogoutBiz;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.infopush.SetLocationAutomationMsg;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.LoadDataActivity;
import com.zenlavex.homemate.common.ad.AdLoader;
import com.zenlavex.homemate.common.ad.AdRequestFactory;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.infopush.InfoPushManager;
import com.zenlavex.homemate.common.infopush.InfoPushReceiver;
import com.zenlavex.homemate.common.launch.GuideActivity;
import com.zenlavex.homemate.common.launch.GuidePageActivity;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.loader.MainLoader;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.ChinatelecomDialogActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.unbind.UnbindDeviceChecker;
import com.zenlavex.homemate.device.home.fastcontrol.FastControlEvent;
import com.zenlavex.homemate.device.hub.HubUpdateActivity;
import com.zenlavex.homemate.device.hub.HubUpgradeRequestEvent;
import com.zenlavex.homemate.device.magiccube.MagicCubeEvent;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.prefs.UpdatePrefs;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.prefs.AppStatePrefs;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.LoginErrorListener;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateManager;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.push.PushManager;
import com.zenlavex.homemate.push.fcm.FcmPushParser;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationTipDialog;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationTipHelper;
import com.zenlavex.homemate.scenelinkage.locationTip.LocationTipNavigator;
import com.zenlavex.homemate.security.SecurityInfoLoader;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.device.hub.UpdateManager;
import com.zenlavex.homemate.update.UpdatePromptRecorder;
import com.zenlavex.homemate.update.UpdateChecker;
import com.zenlavex.homemate.update.UpdateDownloadStore;
import com.zenlavex.homemate.update.UpdateDownloadTask;
import com.zenlavex.homemate.update.UpdateRequestFactory;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.RegisterEmailActivity;
import com.zenlavex.homemate.user.RegisterEmailVerficationfActivity;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CloudSyncUtils;
import com.zenlavex.homemate.util.LocationUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.MiuiHelper;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ActivityUtils;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * The view forwards its lifecycle calls and view events here through MainView.Lifecycle, and
 * UpdateManager reports check results through UpdateCallback to onUpdateResult.
 */
public class MainPresenter implements MainView.Lifecycle, UpdateManager.UpdateCallback {

    /**
     * Guards refreshUnbindDevices so the unbind check is queued at most once between onCreate
     * resets; being static, it is shared by every presenter instance in the process.
     */
    public static volatile boolean unbindChecked = false;
    /**
     * Codes kept apart from the plain 1 to 7 codes in the Handler switch: MSG_LOAD_FAMILY starts a
     * security-info load, and MSG_COUNTDOWN carries the loaded map back.
     */
    private static final int MSG_LOAD_FAMILY=33;
    private static final int MSG_COUNTDOWN=34;
    private MainLoader mMainLoader;
    private BaseActivity activity;
    private MainView.Ui view;
    private InfoPushManager mInfoPushManager;
    private Context mContext;

    /**
     * Only writes the code and message to the push log.
     */
    LoginErrorListener errorListener=new LoginErrorListener() {
        @Override
        public void onError(int loginErrorCode, String errorMsg) {
            AppLogger.push().log("errorCode:" + loginErrorCode + " errorMessage:" + errorMsg);
        }
    };
    /**
     * Created in onCreate and used without a null check in onResume and processIntent, so onCreate
     * must run before either of them.
     */
    private InfoPushReceiver mInfoPushReceiver;
    private UnbindDeviceChecker mUnbindChecker;
    private LocationTipDialog mLocationTipDialog;
    /**
     * Tells the first onResume after onCreate, which does a full push load, apart from later
     * resumes, which only refresh.
     */
    private boolean firstResume = true;
    /**
     * Set only by startUpdateCheck (code 1), so downloadUpdate needs a check to have started
     * first.
     */
    private UpdateManager mUpdateManager;
    private LocationTipHelper mLocationTipHelper;
    /**
     * Simple class name of the screen that opened this one, from the "toMainSource" extra; it
     * decides whether the unbind check runs in onCreate and whether scheduleAdLoad is skipped
     * after LaunchActivity.
     */
    private String toMainSource = null;
    /**
     * Set by release; a security-info result that arrives later is then dropped instead of
     * reaching the view.
     */
    private boolean released = false;

    /**
     * A Handler built with no looper binds to the looper of the thread that builds the presenter;
     * background tasks send messages here so that view calls run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what=message.what;
            if(what == MSG_LOAD_FAMILY){
                loadDeviceSecurityInfo(mContext, FamilyCache.getFamilyId());
                return;
            }
            if (what == MSG_COUNTDOWN) {
                // Background loads can finish after release has cleared the queue, so a null map
                // or a released presenter ends the message here.
                HashMap hashMap = (HashMap) message.obj;
                if(hashMap == null || released) return;
                // Both casts unbox, so the map must hold a Boolean under "isMustShow" and a Long
                // under "countDownMax".
                boolean isMustShow  = (boolean) hashMap.get("isMustShow");
                long countDownMax = (long) hashMap.get("countDownMax");
                view.showAd(isMustShow);
                // When the ad must show and countDownMax is non-zero, another load is queued after
                // countDownMax ms. For example, 5000 reloads in 5 s, and this repeats until a
                // result is not must-show or has 0, or release clears the queue.
                if(isMustShow){
                    if(countDownMax==0){
                        return;
                    }
                    handler.removeMessages(MSG_LOAD_FAMILY);
                    handler.sendEmptyMessageDelayed(MSG_LOAD_FAMILY, countDownMax);
                    return;
                }
                return;
            }
            // 1 starts the update check, 2 sets the unread count, 3 loads ads, 4 checks unbound
            // devices, 5 cancels that check, 6 resets the location tip and schedules an ad load,
            // and 7 shows an error string.
            switch (message.what) {
                case 1:
                    startUpdateCheck();
                    break;
                case 2:
                    // arg1 is the action value put in by sendDelayedAction.
                    int action = message.arg1;
                    view.setUnreadCount(action);
                    break;
                case 3:
                    AppLogger.common().log("Start to get AD info.");
                    showAdvertisement();
                    break;
                case 4:
                    AppLogger.common().log("Start to check unbind device");
                    // Built on the first code 4 and reused after that; release frees it.
                    if (mUnbindChecker == null) {
                        mUnbindChecker = new UnbindDeviceChecker(activity);
                    }
                    // The session and family lookups run on the executor; with no user id or no
                    // current family id, the check is skipped with an error log.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String userId = SessionUtil.getUserId(mContext);
                            if (TextUtils.isEmpty(userId)) {
                                AppLogger.common().logError("userId is null.");
                                return;
                            }
                            if (TextUtils.isEmpty(FamilyManager.currentFamilyId())) {
                                AppLogger.common().logError("curFamilyId is null.");
                                return;
                            }

                            // The overload depends on the member's role: non-admins call
                            // check(true), admins call check().
                            if (!FamilyManager.isAdmin()) {
                                mUnbindChecker.check(true);
                            } else {
                                mUnbindChecker.check();
                            }
                        }
                    });
                    break;
                case 5:
                    // Code 5 comes from later resumes and cancels a check that is still running.
                    if (mUnbindChecker != null) {
                        mUnbindChecker.cancel();
                    }
                    break;
                case 6:
                    // Clears the shown flag on the tip helper, then queues an ad load 1500 ms
                    // later.
                    setLocationTipShown();
                    scheduleAdLoad(false);
                    break;
                case 7:
                    view.showError((String) message.obj);
                    break;
            }
        }
    };

    /**
     * Only stores its arguments; mContext stays null until onCreate, so every path that uses it
     * needs onCreate first.
     */
    public MainPresenter(BaseActivity activity, MainView.Ui view) {
        this.activity = activity;
        this.view = view;
        mLocationTipHelper = new LocationTipHelper(activity);
    }

    private void setLocationTipShown() {
        mLocationTipHelper.setShown(false);
    }

    @Override
    public void onCreate(Intent intent) {
        AppLogger.common().logSeparator();
        // mContext is the application context, not the activity; starting activities therefore
        // goes through activity.
        mContext = ViHomeApplication.getContext();
        int delayMillis = 0;
        // Resetting these flags, including the static unbindChecked, lets a re-created screen
        // repeat its first-time work.
        unbindChecked = false;
        firstResume = true;
        released = false;
        // registerSticky also delivers sticky events already posted, such as a
        // LocationResultEvent; a failure such as registering twice is logged instead of thrown.
        try {
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.exception().logThrowable(e);
        }
        if (intent != null && intent.hasExtra("toMainSource")) {
            toMainSource = intent.getStringExtra("toMainSource");
        } else {
            toMainSource = null;
        }

        DeviceStatusManager.getInstance().init(mContext.getApplicationContext());
        mMainLoader = new MainLoader();
        // With network there are three outcomes: a login in progress shows progress and delays the
        // update check by 4000 ms; stored login error code 12 for the saved user logs out and
        // opens the login screen; otherwise the post-login work runs. With no network, only toast
        // 319 is shown.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            if (LoginStateManager.getInstance(mContext).isLoggingIn()) {
                AppLogger.common().log("正在登录...，显示进度");
                view.showProgress(true);
                delayMillis = 4000;
            } else {
                String userName = SessionUtil.getUserName(mContext);
                if (!TextUtils.isEmpty(userName) && SessionUtil.getLoginErrorCode(mContext, userName) == 12) {
                    AppLogger.common().logError("Username or password wrong,pls check your userName or password");
                    logout();
                    view.onLoggedOut();
                    goToLogin();
                } else {
                    AppLogger.common().logDetail("已完成登录，查询未绑定设备");
                    // The unbind check runs only when the screen was reached from one of the entry
                    // screens listed in isNonMainActivity.
                    if (isNonMainActivity(toMainSource)) {
                        refreshUnbindDevices();
                    }
                    checkServerNotice();
                    onLoginSuccess();
                    scheduleDataRefresh();
                }
            }
        } else {
            ToastUtil.showToast(319);
        }
        // Either way, code 1 is re-queued with delayMillis, so the update check starts at once
        // unless a login is in progress (4000 ms).
        if (delayMillis == 4000) {//检查是否有新版本需要更新
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delayMillis);
        } else {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delayMillis);
        }
        // The receiver marks the location tip as shown when it gets an info type 53
        // SetLocationAutomationMsg for this phone.
        mInfoPushReceiver = new InfoPushReceiver(activity) {
            @Override
            public void onMessageReceived(InfoPushMsg msg) {
                super.onMessageReceived(msg);
                AppLogger.common().log("Receive info msg:" + msg);
                if (msg != null && msg.getInfoType() == 53
                        && (msg instanceof SetLocationAutomationMsg)) {
                    SetLocationAutomationMsg autoMsg = (SetLocationAutomationMsg) msg;
                    if (autoMsg.isCurrentPhone() && mLocationTipHelper != null) {
                        mLocationTipHelper.setShown(true);
                    }
                }

            }
        };
        if (AppStatePrefs.hasUnreadFeedback(mContext)) {
            view.setFeedBadge(true);
        } else {
            updateFeedBadge();
        }
        processIntent(intent);
        // A zero delay still queues the message, so the first security-info load starts only after
        // onCreate returns.
        handler.sendEmptyMessageDelayed(MSG_LOAD_FAMILY, 0);
        mInfoPushManager = new InfoPushManager(activity.getApplication());
        mInfoPushManager.start();
    }

    /**
     * Compares simple class names; a null or empty name gives false.
     */
    private boolean isNonMainActivity(String className) {
        if (TextUtils.isEmpty(className)) return false;
        return className.equals(LoginActivity.class.getSimpleName()) ||
                className.equals(LaunchActivity.class.getSimpleName()) ||
                className.equals(GuideActivity.class.getSimpleName()) ||
                className.equals(GuidePageActivity.class.getSimpleName()) ||
                className.equals(RegisterEmailActivity.class.getSimpleName()) ||
                className.equals(RegisterEmailVerficationfActivity.class.getSimpleName()) ||
                className.equals(WXEntryActivity.class.getSimpleName());
    }

    /**
     * Runs on the executor. It picks the 319 error string when there is no network, or when the
     * server is not ready, a user name is stored and the login is not valid. It sends that string
     * with code 7 so showError runs on the Handler's thread.
     */
    private void checkServerNotice() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String msg = null;
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    msg = ErrorMessages.getServerErrorString(mContext, 319);
                } else {
                    String userName = SessionUtil.getUserName(mContext);
                    if (!MinaConnector.isServerReady() && !StringUtil2.isEmpty(userName)) {
                        if (!LoginManager.getInstance(mContext).isLoginValid()) {
                            AppLogger.common().logError("Can't connect server");
                            msg = ErrorMessages.getServerErrorString(mContext, 319);
                        }
                    }
                }

                if (!TextUtils.isEmpty(msg)) {
                    Message handlerMsg = handler.obtainMessage(7);
                    handlerMsg.obj = msg;
                    handler.sendMessage(handlerMsg);
                }
            }
        });
    }

    /**
     * 查询未绑定设备
     */
    private void refreshUnbindDevices() {
        // Returning before the flag is set leaves the check open for a later call once a family
        // exists.
        if (!FamilyManager.hasFamily()) {
            return;
        }
        AppLogger.common().logSeparator();
        if (unbindChecked) {
            AppLogger.common().logWarn("Has been check unbind devices.");
            return;
        }
        // The flag is set before the message is sent, so calls from both onCreate and a login
        // MainEvent queue only one check.
        unbindChecked = true;
        handler.removeMessages(4);
        // With a valid login, the check is queued at once; otherwise it is delayed by 800 ms.
        if (LoginManager.getInstance(mContext).isLoginValid()) {
            handler.sendEmptyMessage(4);
        } else {
            handler.sendEmptyMessageDelayed(4, 800);
        }
    }

    private void showAdvertisement() {
        // Does nothing once the activity is finishing or destroyed; AdLoader.canLoad decides
        // whether a request is built.
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            if (AdLoader.canLoad(activity)) {
                AdLoader loader = new AdLoader(activity);
                loader.load(AdRequestFactory.create(activity));
            } else {
                AppLogger.ad().logDetail("不需要查询广告");
            }
        }
    }

    /**
     * Each run adds this presenter as a callback again and queues a download task even when
     * offline; the update check itself needs a network, and its result arrives in onUpdateResult.
     */
    private void startUpdateCheck() {
        mUpdateManager = UpdateManager.getInstance(mContext);
        mUpdateManager.addCallback(this);
        UpdateDownloadTask task = new UpdateDownloadTask(mContext);
        UpdateManager.enqueue(task);
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            mUpdateManager.checkUpdate(UpdateRequestFactory.create(mContext));
        }
    }

    public void downloadUpdate(UpdateInfo updateInfo) {
        // Checks again whether the update is required; when it is not, only the info is logged and
        // nothing is downloaded.
        if (UpdateChecker.isUpdateRequired(mContext, updateInfo)) {
            mUpdateManager.startDownload(updateInfo);
        } else {
            AppLogger.common().logError(updateInfo);
        }
    }

    @Override
    public void onUpdateResult(int result, UpdateInfo updateInfo) {
        AppLogger.common().log("result:" + result + ",updateInfo:" + updateInfo);
        if (UpdateChecker.isUpdateRequired(mContext, updateInfo)) {
            AppStatePrefs.setUpdateAvailable(mContext, true);
            view.setFeedBadge(true);
            if (NetworkUtil.isWifiAvailable(mContext)) {//WIFI情况下继续检查文件是否已经下载过
                if (UpdateDownloadStore.isDownloadIncomplete(mContext, updateInfo)) {
                    AppLogger.common().log("需要升级，但上次没有下载完成，继续断点下载...");
                    downloadUpdate(updateInfo);
                    return;
                }
            }
            if (UpdateChecker.shouldPromptUser(mContext, updateInfo)) {
                AppLogger.common().logDetail("弹框提示用户用新版本");
                UpdatePrefs.markUpdatePrompted(mContext);
                UpdatePromptRecorder.record(updateInfo);
                view.showUpdateDialog(updateInfo);
            } else {
                AppLogger.common().logWarn("需要升级app，但没有自动下载。可能连接非wifi或者用户点击了以后再说");
            }
        } else {
            AppStatePrefs.setUpdateAvailable(mContext, false);
            view.setFeedBadge(false);
        }
    }

    private void updateFeedBadge() {
        // The (int) cast expects an Integer stored under "key_feed_unread"; a missing key gives
        // the default 0, which turns the badge off.
        int unreadFeed = (int) SPUtils.get(ViHomeApplication.getAppContext(), "key_feed_unread", 0);
        // 只对中国用户弹出反馈红点
        if (SystemInfoUtil.isSimplifiedChinese() && unreadFeed > 0) {
            view.setFeedBadge(true);
        } else {
            view.setFeedBadge(false);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Later resumes cancel a running unbind check (code 5) when the current family is loaded,
        // queue an unread-count refresh and refresh the push receiver; the first resume loads the
        // receiver instead.
        if (!firstResume) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The family-loaded check runs on the executor, and the cancel is sent back to
                    // the Handler.
                    if (mUnbindChecker != null && handler != null
                            && FamilyManager.isFamilyLoaded(FamilyManager.currentFamilyId())) {
                        handler.sendEmptyMessage(5);
                    }
                }
            });
            sendDelayedAction(2);
            mInfoPushReceiver.refresh();
        } else {
            mInfoPushReceiver.load();
        }
        firstResume = false;
        FeedBackService.start();
    }

    @Override
    public void onViewEvent(ViewEvent event) {
        sendDelayedAction(4);
    }

    /**
     * Removing any pending code 2 merges bursts into one call. For example, sendDelayedAction(0)
     * followed 50 ms later by sendDelayedAction(4) gives a single setUnreadCount(4) about 250 ms
     * after the first call.
     */
    public void sendDelayedAction(int action) {
        handler.removeMessages(2);
        Message msg = handler.obtainMessage(2);
        msg.arg1 = action;
        handler.sendMessageDelayed(msg, 200);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // An exception here, such as one for a subscriber that is already registered, is ignored.
        try {
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
        }

        // This local shadows the field, so a new intent leaves the stored toMainSource unchanged.
        String toMainSource = null;
        if (intent != null && intent.hasExtra("toMainSource")) {
            toMainSource = intent.getStringExtra("toMainSource");
        }
        // A return from LoginActivity only hides progress; a Login365Event extra is handled in
        // place; "loadImportantData" refreshes with action 4; any other intent refreshes with
        // action 0.
        if (LoginActivity.class.getSimpleName().equals(toMainSource)) {
            view.showProgress(false);
        } else if (intent.hasExtra("login365Result")) {
            try {
                handleLogin365Result((Login365Event) intent.getSerializableExtra("login365Result"));
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.exception().logThrowable(e);
            }
        } else if (intent.hasExtra("loadImportantData")) {
            AppLogger.common().log("Load hub important data finish.");
            sendDelayedAction(4);
        } else {
            sendDelayedAction(0);
        }
        // A FastControlEvent is posted for every new intent, whichever branch ran.
        EventBus.getDefault().post(new FastControlEvent());
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        if (intent != null) {
            // The three extras are handled on their own: a tab selection, an FCM "message"
            // payload, and a notification-click flag with its serialized message.
            String selectedTab = intent.getStringExtra("selectMainTab");
            if (!TextUtils.isEmpty(selectedTab)) {
                view.selectMainTab(selectedTab, true);
            }

            String fcmData = intent.getStringExtra("message");
            if (!StringUtil2.isEmpty(fcmData)) {
                InfoPushMsg pushMsg = FcmPushParser.getInstance().parse(mContext, fcmData);
                AppLogger.push().log("processCommonIntent fcmData is called. \n" + fcmData + "\n" + pushMsg);
                // A message for another family switches family and logs in. For the current
                // family, the message is either shown as a dialog or processed directly with
                // false.
                if (pushMsg != null && !TextUtils.isEmpty(pushMsg.getFamilyId())) {
                    if (!StringUtil2.isEqual(FamilyManager.currentFamilyId(), pushMsg.getFamilyId())) {
                        AppLogger.common().log("User click other family message by notification,start to login and switch "
                                + "to " + pushMsg.getFamilyId() + " family.");
                        mInfoPushReceiver.switchFamilyAndLogin(pushMsg);
                    } else {
                        AppLogger.common().log("User click same family");
                        if (pushMsg.isShowDialogAfterEnterApp()) {
                            mInfoPushReceiver.showSameFamilyDialog(pushMsg);
                        } else {
                            mInfoPushReceiver.processMessage(pushMsg, false);
                        }
                    }
                }
            }
            boolean isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            if (isFromNotification) {
                InfoPushMsg msg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
                AppLogger.common().log("User enter main view by click notification.\ninfoPushMsg:" + msg);
                handleNotificationClick(msg);
            }
        }
    }

    private void handleNotificationClick(InfoPushMsg msg) {
        // Messages with no family id are ignored. For the current family, a cloud login runs with
        // the current server parameters instead of a family switch.
        if (msg == null || TextUtils.isEmpty(msg.getFamilyId())) {
            return;
        }
        if (!StringUtil2.isEqual(FamilyManager.currentFamilyId(), msg.getFamilyId())) {
            AppLogger.common().log("User click other family message by notification,start to login and switch "
                    + "to " + msg.getFamilyId() + " family.");
            mInfoPushReceiver.switchFamilyAndLogin(msg);
        } else {
            AppLogger.common().log("User click same family");
            CloudSyncUtils.login(mContext, LoginParam.getCurrentLoginServerParam(mContext),
                    MainPresenter.class.getSimpleName());
        }
    }

    private void handleLogin365Result(Login365Event event) {
        AppLogger.common().log(event);
        if (activity == null || activity.isFinishingOrDestroyed()) {
            return;
        }
        final int result = event.getResult();
        final int serverResult = event.getServerLoginResult();
        view.showProgress(false);
        // && binds tighter than ||, so this reads (result 12 and a non-zero server result) or a
        // server result of 12. For example, result 12 with server result 0 does not match and
        // falls through to the login-state check.
        if (result == 12 && serverResult != 0
                || serverResult == 12) {
            EventBus.getDefault().post(new MainEvent(true));
        } else {
            if (!LoginManager.getInstance(mContext).isUserLogin()) {
                AppLogger.common().logError("User is not login.");
                // The MainEvent built with true is handled by onEventMainThread(MainEvent).
                EventBus.getDefault().post(new MainEvent(true));
            } else {
                AppLogger.common().logDetail("Finish login homemate,start to refresh data.");
                sendDelayedAction(4);
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    String msg = ErrorMessages.getServerErrorString(mContext, 319);
                    view.showError(msg);
                } else {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String msg = null;
                            String userName = SessionUtil.getUserName(mContext);
                            int loginErrorCode = SessionUtil.getLoginErrorCode(mContext, userName);
                            // Runs on the executor. The 258 string is chosen when the server
                            // result is non-zero, the server is not ready, a user name is stored
                            // and its stored login error is non-zero, or else whenever both
                            // results are non-zero. For example, result 5 with server result 3
                            // takes the second branch.
                            if (serverResult != 0
                                    && !MinaConnector.isServerReady() && !StringUtil2.isEmpty(userName)
                                    && loginErrorCode != 0) {
                                msg = ErrorMessages.getServerErrorString(mContext, 258);
                            } else if (result != 0
                                    && serverResult != 0) {
                                msg = ErrorMessages.getServerErrorString(mContext, 258);
                            }
                            if (!TextUtils.isEmpty(msg)) {
                                Message handlerMsg = handler.obtainMessage(7);
                                handlerMsg.obj = msg;
                                handler.sendMessage(handlerMsg);
                            }
                        }
                    });
                }
                // The widget update is posted once the user is logged in, with or without a
                // network.
                EventBus.getDefault().post(new WidgetUpdateEvent(0));
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. The order of checks is: activity alive, login
     * redirect, Login365Event, then the action type; each earlier match returns before the later
     * ones run.
     */
    public final void onEventMainThread(MainEvent event) {
        AppLogger.common().log(event);
        if (activity == null || activity.isFinishingOrDestroyed()) {
            AppLogger.common().logError("Activity isFinishingOrDestroyed");
            return;
        }
        String userName = SessionUtil.getUserName(mContext);
        final int mainActionType = event.getMainActionType();
        if (event.isToLoginActivity()) {
            view.showProgress(false);
            AppLogger.common().log("Go to login view.");
            // logout ends in release, which unregisters from the bus and clears the Handler;
            // posting afterwards still works because posting needs no registration.
            logout();
            // 退出通知魔方刷新
            EventBus.getDefault().post(new MagicCubeEvent(1));
            ActivityUtils.toLogin(activity, userName, "mainActivity", 12);
            view.onLoggedOut();
            return;
        }
        Login365Event login365Event = event.getLogin365Event();
        // After the login result is handled, the unbind check runs (still guarded by
        // unbindChecked) and then the post-login refresh.
        if (login365Event != null) {
            AppLogger.common().log("Start to process login result.");
            view.showProgress(false);
            handleLogin365Result(login365Event);
            refreshUnbindDevices();
            onLoginSuccess();
            return;
        }
        if (mainActionType == 2) {
            LoadDataEvent loadDataEvent = event.getLoadDataEvent();
            // In the foreground, LoadDataActivity opens with the event's uid, goToMain and
            // loadDataType; in the background, the login runs in the background instead.
            if (ActivityUtils.isActivityForeground(activity)) {
                Intent intent = new Intent(activity, LoadDataActivity.class);
                intent.putExtra("uid", loadDataEvent.getUid());
                intent.putExtra("goToMain", loadDataEvent.isToMain());
                intent.putExtra("loadDataType", loadDataEvent.getLoadType());
                activity.startActivity(intent);
            } else {
                AppLogger.common().log("App not on foreground,login at background.");
                CloudSyncUtils.loginInBackground(mContext);
            }
        } else if (mainActionType == 4) {
            HubUpgradeEvent hubUpgradeEvent = event.getHubUpgradeEvent();
            AppLogger.common().log(hubUpgradeEvent);
            // Acts only on a successful event, when hub upgrades are supported and the hub's uid
            // belongs to the current family. Status 0 opens HubUpdateActivity, and only in the
            // foreground; any other status posts an upgrade request event for that uid.
            if (hubUpgradeEvent != null && hubUpgradeEvent.isSuccess()) {
                if (AppSignatureUtil.isHubUpgradeSupported(mContext)) {
                    if (FamilyManager.belongsToFamily(FamilyManager.currentFamilyId(), hubUpgradeEvent.getUid())) {
                        if (hubUpgradeEvent.getUpgradeStatus() == 0) {
                            if (ActivityUtils.isAppForeground()) {
                                Intent intent = new Intent(activity, HubUpdateActivity.class);
                                intent.putExtra("hubUpgradeEvent", hubUpgradeEvent);
                                activity.startActivity(intent);
                            }
                        } else {
                            EventBus.getDefault().post(new HubUpgradeRequestEvent(hubUpgradeEvent.getUid(),
                                    16, 1));
                        }
                    }
                }
            }
        } else if (mainActionType == 6) {
            // Types 6 and 12 only log.
            AppLogger.common().logDetail("Start to refresh data.");
        } else if (mainActionType == 8) {
            AppLogger.common().log("Exit account, go to login view.");
            // Same logout path as the login redirect, but it opens LoginActivity directly and also
            // exits the music context.
            logout();
            view.showProgress(false);
            // 退出通知魔方刷新
            EventBus.getDefault().post(new MagicCubeEvent(1));
            goToLogin();
            MusicContext.getInstance().exitLogin();
            view.onLoggedOut();
        } else if (mainActionType == 9) {
            AppLogger.common().log("Show progress...");
            if (view != null) {
                view.showProgress(true);
            }
        } else if (mainActionType == 10) {
            AppLogger.common().log("Hide progress");
            if (view != null) {
                view.showProgress(false);
            }
        } else if (mainActionType == 12) {
            AppLogger.common().log("Family chaged.");
        } else if (mainActionType == 13) {
            //电信展示一个dialog信息
            if (activity != null) {
                Intent intent = new Intent(activity, ChinatelecomDialogActivity.class);
                activity.startActivity(intent);
            } else {
                AppLogger.common().logWarn("mActivity is null.");
            }
        } else if (mainActionType == 14) {
            // Built once and reused. Unless it is cancelled, closing it opens the location tip
            // screen with 1.
            if (mLocationTipDialog == null) {
                mLocationTipDialog = new LocationTipDialog(activity) {
                    @Override
                    public void onResult(boolean cancelled) {
                        if (!cancelled) LocationTipNavigator.open(activity, 1);
                    }
                };
            }
            mLocationTipDialog.show();
        } else if (mainActionType == 15 || event.isRefresh()) {
            scheduleDataRefresh();
        } else {
            AppLogger.common().logWarn("Do nothing.mainActionType:" + mainActionType);
        }
    }

    public final void onEventMainThread(FeedBackEvent event) {
        // Zero unread clears the badge only when no unread flag is stored in AppStatePrefs, so a
        // stored flag keeps it on.
        if (event.getUnreadCount() > 0) {
            view.setFeedBadge(true);
        } else if (!AppStatePrefs.hasUnreadFeedback(ViHomeApplication.getAppContext())) {
            view.setFeedBadge(false);
        }
    }

    public final void onEventMainThread(NewDeviceEvent event) {
        Device device = event.getDevice();
        if (device != null) {
            // Only devices of this kind whose uid is among the current family's member uids are
            // refreshed; an empty or null member list skips all of them.
            if (ControllerManager.isVrvDevice(device)) {
                List<String> memberUids = FamilyManager.getMemberUids(FamilyManager.currentFamilyId());
                if (CollectionUtil.isNotEmpty(memberUids) && memberUids.contains(device.getUid())) {
                    view.refreshDevice(device);
                } else {
                    AppLogger.common().logWarn("Other family's vrv device,don't process.");
                }
            }
        }
    }

    /**
     * 登录成功，刷新首页，同步家庭
     */
    private void onLoginSuccess() {
        AppLogger.common().logDetail("");
        // mMainLoader is created in onCreate before any call to this method, from onCreate or from
        // a login MainEvent.
        view.refreshMainView();
        CloudSyncUtils.syncFamily(0, FamilyManager.currentFamilyId());
        mMainLoader.load(activity);
        // 每个账号只上传一次位置：还没上传过时定位，结果见 onEventMainThread(LocationResultEvent)
        if (!LocationUtil.checkUploadFlag(SessionUtil.getUserId(mContext))) {
            LocationUtil.startLocationService();
        }
    }

    /**
     * 定位结果（粘性事件）：定到位置且本账号还没上传过时上传；定位失败时检查定位权限并提示
     */
    public final void onEventMainThread(LocationResultEvent event) {
        String uid = SessionUtil.getUserId(mContext);
        // The upload flag is checked again here because a sticky event can be delivered again on a
        // later registration, and the check stops a second upload.
        if (event.getResult() == 0) {
            if (!LocationUtil.checkUploadFlag(uid)) {
                LocationUtil.uploadLocation(event, SessionUtil.getUserName(mContext), uid);
            }
        } else if (activity != null && !activity.isFinishingOrDestroyed()) {
            LocationUtil.checkLocation(activity, uid, new LocationUtil.LocationCallback() {
                @Override
                public void onReady() {
                    AppLogger.location().info("Location uploaded or already prompted");
                }
            });
        }
    }


    private void scheduleDataRefresh() {
        // Debounces code 6 to 1500 ms after the last call; code 6 then queues the ad load another
        // 1500 ms later, so ads are requested about 3000 ms after the final call.
        handler.removeMessages(6);
        handler.sendEmptyMessageDelayed(6, 1500);
    }

    private void goToLogin() {
        // The intent is built from the application context but started from the activity, so it
        // runs in the activity's task.
        Intent intent = new Intent(mContext, LoginActivity.class);
        activity.startActivity(intent);
    }

    public void loadDeviceSecurityInfo(final Context context, final String familyID) {
        // SecurityInfoLoader.load runs on the executor. Any queued MSG_COUNTDOWN is removed first,
        // so only this newest result reaches the Handler.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = SecurityInfoLoader.load(familyID);
                Message handlerMsg=new Message();
                handlerMsg.obj=map;
                handlerMsg.what=MSG_COUNTDOWN;
                handler.removeMessages(MSG_COUNTDOWN);
                handler.sendMessage(handlerMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        release();
    }

    private void logout() {
        // Clears local caches and connections, then ends with release, so this presenter also
        // stops receiving events and Handler messages.
        AppSignatureUtil.clearSignatureCache(mContext);
        mContext.stopService(new Intent(mContext, InfoPushService.class));
        LoginManager.getInstance(mContext).logout(SessionUtil.getUserId(mContext));
        PushManager.getInstance(mContext).unregisterAll();
        MinaConnector.closeAll();
        clearPushSettings();
        release();
    }

    private void clearPushSettings() {
        // Stops info push; the platform-specific check after it only logs its result.
        stopInfoPush();
        if (MiuiHelper.isMiui() && com.xiaomi.mipush.sdk.j.a(mContext)) {
            AppLogger.push().log("shouldUseMIUIPush：" + com.xiaomi.mipush.sdk.j.a(mContext));
        }
    }

    /**
     * Runs from both logout and onDestroy.
     */
    private void release() {
        AppLogger.common().logError("Exit app");
        released = true;
        if (handler != null) {
            // A null token removes every pending callback and message, which stops the repeating
            // MSG_LOAD_FAMILY loop; tasks already running on the executor can still send, hence
            // the released check.
            handler.removeCallbacksAndMessages(null);
        }
        if (mInfoPushReceiver != null) {
            mInfoPushReceiver.stop();
        }
        LoadCounter.getInstance().reset();
        // A failed external logout is logged and does not stop the rest of release.
        logoutDanale2();

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.exception().logThrowable(e);
        }
        if (mUpdateManager != null) {
            mUpdateManager.removeCallback(this);
        }
        if (mUnbindChecker != null) {
            mUnbindChecker.release();
        }
        if (mLocationTipHelper != null) {
            mLocationTipHelper.release();
        }
    }

    private void logoutDanale2() {
        try {
            DanaleLogoutBiz danaleLogoutBiz = new DanaleLogoutBiz();
            danaleLogoutBiz.logoutDanale();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.exception().logThrowable(e);
        }
    }

    private void scheduleAdLoad(boolean onNewIntent) {
        AppLogger.common().log("now:" + onNewIntent);
        // Ads load only when AppConfig.loginType equals the configured value and the screen was
        // not opened from LaunchActivity; the delay is 0 for a new intent and 1500 ms otherwise,
        // and the only caller here passes false.
        if (AppConfig.loginType.equals("ZhiJia365") &&
                !StringUtil2.isEqual(LaunchActivity.class.getSimpleName(), toMainSource)) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, onNewIntent ? 0 : 1500);
        }
    }

    /**
     * mInfoPushManager is created in onCreate, so this needs onCreate to have run. stopInfoPush does
     * nothing before then.
     */
    public void startInfoPush() {
        mInfoPushManager.start(activity);
    }

    public void stopInfoPush() {
        // Checks for null because mInfoPushManager is only created in onCreate.
        if (mInfoPushManager != null) {
            mInfoPushManager.stop();
        }
    }
}
