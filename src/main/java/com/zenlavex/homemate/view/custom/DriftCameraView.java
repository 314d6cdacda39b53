/*
 * A floating panel that plays live video for one home camera. It inflates its layout on attach and
 * stops any other playing panels. setHomeMateDevice picks the device and, when play is requested,
 * logs in to the camera platform. On login success it loads the platform device list and matches
 * the entry whose device id equals the home device's uid. For an online match it builds the video
 * presenter and starts video 200 ms after preparing it. Results return through showVideoState:
 * RUNNING marks the video open and registers the view in ViHomeApplication.playingDriftViews,
 * while TIME_OUT or the 10-second countdown leads to the failure view. A Handler serialises
 * delayed UI work by message code, and the mViewIsAttache flag makes callbacks that arrive after
 * detach do nothing.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.danale.account.IDanaleLoginResult;
import com.danale.control.VideoDataType;
import com.danale.device.GetDeviceModel;
import com.danale.device.GetDeviceModelImpl;
import com.danale.lowpower.BatteryStatus;
import com.danale.lowpower.DanaleBatteryPresenter;
import com.danale.lowpower.IBatteryView;
import com.danale.lowpower.IDanaleBatteryPresenter;
import com.danale.lowpower.SuspendManager;
import com.danale.player.SPlayer;
import com.danale.player.listener.MediaState;
import com.danale.player.window.ScreenType;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.device.SuspendLevel;
import com.danale.sdk.utils.device.DeviceFeatureHelper;
import com.danale.zoom.PtzCtrlPreImpl;
import com.danale.zoom.PtzCtrlPresenter;
import com.danale.zoom.PtzCtrlView;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.danale.DanaleFileUtils;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.DanaleSdkManager;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.device.danale.DanaleDeviceVideoActivity;
import com.zenlavex.homemate.device.danale.DanaleVideoLoadState;
import com.zenlavex.homemate.device.danale.CountdownTimer;
import com.zenlavex.homemate.device.danale.SlideTipHelper;
import com.zenlavex.homemate.device.danale.fisheye.FishEyeUtil;
import com.zenlavex.homemate.device.danale.DanaleVideoPresenterImpl;
import com.zenlavex.homemate.device.danale.VideoPresenter;
import com.zenlavex.homemate.device.danale.DanaleMediaListener;
import com.zenlavex.homemate.device.danale.LiveVideoPresenter;
import com.zenlavex.homemate.device.danale.DanalePlayerListener;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zrk.fisheye.render.FishEyeRender;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 漂浮的摄像头视图，登录大拿平台后播放当前摄像头的实时视频
 */

public class DriftCameraView extends RelativeLayout implements View.OnClickListener,
        IDanaleLoginResult, IBatteryView, PtzCtrlView, DanaleMediaListener, DanalePlayerListener {

    private static final String TAG = DriftCameraView.class.getSimpleName();
    /**
     * Duration in milliseconds of the slide-up animation in hideTitleBar. It is static and not
     * final, so one value is shared by every instance.
     */
    private static int ANIMATION_DURATION = 500;
    private RelativeLayout mRlCamera;
    /**
     * Created in setHomeMateDevice only for models with cradle control, and bound to mTVControl
     * and the device uid.
     */
    private SlideTipHelper danaleCracleControlHepler;
    private TextView mTVControl;
    protected VideoPresenter videoPresenter;
    protected IDanaleBatteryPresenter batteryPresenter;
    private PtzCtrlPresenter ptzCtrlPresenter;
    private LiveVideoPresenter liveVideoPresenter;
    //获取DanaleDeviceId
    private GetDeviceModel getDeviceModel;
    private DanaleLoginBiz danaleLoginBiz;
    /**
     * Set true only by onVideoPlaying on a RUNNING video state. stopPlay and onVideoTimout clear
     * it. It decides whether audio can be toggled, what the play/stop button shows, and whether
     * timeouts and loadingFail show the failure view.
     */
    private boolean isVideoOpened;
    /**
     * A 10-second load watchdog, created on each attach and restarted in getDanaleDeivce. It is
     * null before the first attach.
     */
    private CountdownTimer mCountDownTimer;
    private SPlayer sPlayer;
    /**
     * Loaded from the saved audio preference, flipped by the mute button, and also kept in step
     * with the player through showAudioState RUNNING and STOPPED.
     */
    private boolean isAudioOpened = false;
    private ReentrantLock audioTrackLock = new ReentrantLock(true);
    private ImageView mIvVideoPic;
    private TextView mTvCameraName;
    private ImageView mIvHideDriftView;
    private RelativeLayout mRlCameraInfo;
    private ImageView mIvMute;
    private ImageView mIvMore;
    /**
     * Set true at the end of onAttachedToWindow and false first thing on detach. Login,
     * device-list, timeout and playing callbacks return early while it is false, so late results
     * do not touch views that detach has released.
     */
    private volatile boolean mViewIsAttache = false;
    private DanaleVideoLoadState mDanaleLoadState;
    private ImageView mIvPlayOrStop;
    /**
     * True after a non-hiding stopPlay. While it is set, showTitleBar offers the play icon for
     * devices that are not offline. It is cleared again when playback is requested.
     */
    private boolean mIsPlayPause = false;
    /**
     * The device being shown. lastHomeDevice holds the one most recently loaded, so a repeat call
     * with the same uid can skip reloading. releaseResourse clears both.
     */
    private Device currentHomeMateDevice;
    private HideCameraDriftView mHideCameraDriftView;
    private Context mContext;
    private CountdownTimer.TimeoutListener mTimeOutListener;
    /**
     * Copied from the matched platform device. It is used to configure the presenter, to look up
     * the fisheye scene and to check suspend support in stopPlay.
     */
    protected String danaleDeviceId;
    /**
     * The platform entry whose device id equals currentHomeMateDevice's uid. It stays null until
     * getDanaleDeviceList finds a match, and it is reset for every new device.
     */
    private com.danale.sdk.platform.entity.device.Device mDanaleDevice;
    private Device lastHomeDevice;
    private DanaleVideoLoadState.TryAgainListener mTryAgainPlayVideo;
    private TextView energyRemindTextView;
    /**
     * Set on detach if the energy reminder was visible, so that initView shows it again on the
     * next attach as long as mOnLightCount is positive.
     */
    private boolean isNergyRemindTextViewshow = false;
    /**
     * The last count passed to refreshEnergyLight. It is kept in a field because the text view is
     * dropped on detach and rebuilt on attach.
     */
    private int mOnLightCount = 0;
    /**
     * A single shared instance, so that initDanalePlayer and stopPlay can cancel a start that is
     * still pending with removeCallbacks.
     */
    private final Runnable mStartVideoRunnable = new Runnable() {
        @Override
        public void run() {
            videoPresenter.startVideo();
            setFishEyeCameraVideoPresenter();
        }
    };


    /**
     * Message codes: 1 means the device was not in the platform list, so the timer stops and
     * not-found text is shown. 2 is the countdown timeout and 4 is a login failure; both reach
     * loadingFail, which does nothing once video is open. 3 auto-hides the title bar. 5 resumes a
     * paused video.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mCountDownTimer.stop();
                    mDanaleLoadState.setFirmWareUpgradeState(mContext.getString(R.string.DEVICE_NOT_FOUND));
                    break;
                case 2:
                    loadingFail();
                    break;
                case 3:
                    hideTitleBar();
                    break;
                case 4:
                    loadingFail();
                    break;
                case 5:
                    resumeLiveVideo();
                    break;
            }
        }
    };

    /**
     * Stops every view currently registered in ViHomeApplication.playingDriftViews. It runs on each
     * attach, so a newly shown drift view does not play alongside an earlier one. Entries are
     * registered in onVideoPlaying and removed in stopPlay, both under the same lock.
     */
    public static void stopOtherVideo() {
        synchronized (ViHomeApplication.playingDriftViews) {
            for (Map.Entry<String, DriftCameraView> entry : ViHomeApplication.playingDriftViews.entrySet()) {
                DriftCameraView camera = entry.getValue();
                if (camera != null) {
                    com.danale.sdk.platform.entity.device.Device danaleDevice = camera.getmDanaleDevice();
                    AppLogger logger = AppLogger.general();
                    logger.log(danaleDevice != null ? danaleDevice.getDeviceId() : "danaleDevice为空");
                    camera.stopPlay(false, false);
                }
            }
        }
    }

    /**
     * Set by the host and called after the close button has stopped playback and cleared the
     * devices, letting the host remove the panel.
     */
    public interface HideCameraDriftView {
        void hideDriftView();
    }

    /**
     * Toggles the title bar on taps of the player, ignoring fast double clicks. When it shows the
     * bar and video is open, the button switches to the stop icon. Message 3 is removed and
     * re-sent each time, so only the latest tap's 3000 ms auto-hide stays pending.
     */
    private void hideAndShowCameraInfoView() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (mRlCameraInfo.getVisibility() == View.VISIBLE) {
            hideTitleBar();
        } else {
            if (isVideoOpened) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_stop_btn_selector);
                mIvPlayOrStop.setVisibility(View.VISIBLE);
            }
            showTitleBar();
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessageDelayed(3, 3000);
        }
    }

    private void showTitleBar() {
        if (mRlCameraInfo == null) {
            return;
        }
        mRlCameraInfo.setVisibility(VISIBLE);
        // This height is only logged; the entry motion comes from the tips_top_in animation
        // resource.
        int navationBarHeight = mRlCameraInfo.getHeight();
        AppLogger.general().log("show cameraInfo anim toYDelta = " + (navationBarHeight));
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.tips_top_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                AppLogger.general().log("cameraInfo anim end start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AppLogger.general().log("cameraInfo anim end to show cameraInfo");
                mRlCameraInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRlCameraInfo.startAnimation(anim);
        // After a pause, the play icon appears only when the platform device is known and not
        // reported offline.
        if (mIsPlayPause && mDanaleDevice != null) {
            if (mDanaleDevice.getOnlineType() != OnlineType.OFFLINE) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideTitleBar() {
        if (mRlCameraInfo == null) {
            return;
        }
        // Drops any pending auto-hide, so message 3 cannot start a second slide after a manual
        // hide.
        if (mHandler != null) {
            mHandler.removeMessages(3);
        }

        int cameraInfoHeight = mRlCameraInfo.getHeight();
        // Slides the bar up by exactly its own height. For example, a 120 px bar moves from 0 to
        // -120 over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -cameraInfoHeight);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only at the end, so the bar stays drawn while it slides. The
                // play/stop button hides with the bar only while video is open; when paused it
                // stays visible as the way to resume.
                mRlCameraInfo.setVisibility(View.GONE);
                if (isVideoOpened) {
                    mIvPlayOrStop.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRlCameraInfo.startAnimation(translateAnimation);
    }

    /**
     * Only stores the context. The layout is inflated in onAttachedToWindow, so every view field
     * is null until the first attach.
     */
    public DriftCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setHideCameraDriftView(HideCameraDriftView hideCameraDriftView) {
        mHideCameraDriftView = hideCameraDriftView;
    }


    /**
     * A null device is ignored. The title is refreshed first. The same uid as last time returns
     * without reloading. A different device while video is open stops the old stream with hiding
     * on. The previous platform entry is then cleared, the cradle hint is set, and initData loads
     * or just arms the new device.
     */
    public void setHomeMateDevice(Device device, boolean isNeedPlay) {
        String deviceName = device != null ? device.getDeviceName() : "";
        AppLogger.general().log("--setHomeMateDevice device = " + deviceName);
        if (device != null) {
            DanaleSdkManager.getInstance().init(mContext.getApplicationContext());
            currentHomeMateDevice = device;
            setCameraTitleName();
            //判断是否是同一个设备 不用刷新直接return
            if (lastHomeDevice != null && currentHomeMateDevice.getUid().equals(lastHomeDevice.getUid())) {
                return;
            }
            if (isVideoOpened) {
                // Swaps the old device back in for the duration of stopPlay, so that the old uid,
                // not the new one, is removed from playingDriftViews.
                currentHomeMateDevice = lastHomeDevice;
                stopPlay(true, false);
                currentHomeMateDevice = device;
            }
            lastHomeDevice = currentHomeMateDevice;
            // Forces getDanaleDeviceList to match the new uid before video can start; until then
            // the play button goes through login again.
            mDanaleDevice = null;

            if (ControllerManager.hasCradleControl(currentHomeMateDevice != null ? currentHomeMateDevice.getModel() : "")) {
                if (mTVControl != null) {
                    mTVControl.setVisibility(VISIBLE);
                    danaleCracleControlHepler = new SlideTipHelper(mContext,
                            currentHomeMateDevice.getUid(), mTVControl);
                }
            } else {
                if (mTVControl != null) {
                    mTVControl.setVisibility(GONE);
                }
            }

            initData(isNeedPlay);
        }
    }

    public com.danale.sdk.platform.entity.device.Device getmDanaleDevice() {
        return mDanaleDevice;
    }

    /**
     * The timeout callback re-checks isVideoOpened at fire time, so a stream that opened just
     * before the deadline is not marked as failed.
     */
    private void initCountDownTimer() {
        mTimeOutListener = new CountdownTimer.TimeoutListener() {
            @Override
            public void timerTimeOut() {
                AppLogger.general().log("倒计时时间到");
                if (!isVideoOpened) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        mCountDownTimer = new CountdownTimer(mTimeOutListener);
    }

    /**
     * Runs on login success. The timer is stopped before the 10-second restart so that no earlier
     * countdown is left running. Without a network the failure view is shown at once and the timer
     * stops. Otherwise the device list is requested, and the answer arrives in getDanaleDeviceList
     * or getDanaleDeviceListFail.
     */
    private void getDanaleDeivce() {
        if (!mViewIsAttache) {
            return;
        }
        mCountDownTimer.stop();
        if (mIvPlayOrStop != null) {
            mIvPlayOrStop.setVisibility(GONE);
        }
        mCountDownTimer.start(10);
        mDanaleLoadState.setLoadingState();
        boolean isNetConnected = NetworkUtil.isNetworkConnected(mContext);
        if (!isNetConnected) {
            //网络没有连接，刷新视图显示
            mDanaleLoadState.setLoadFailState();
            mCountDownTimer.stop();
            return;
        }
        liveVideoPresenter.loadDeviceList();
    }

    /**
     * Called only after getDanaleDeviceList has matched mDanaleDevice, so the online check below
     * has an entry to read. Each call builds fresh presenters over the same SPlayer.
     */
    private void initDanalePlayer() {

        initCameraVideo();
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        float bgWidth = mContext.getResources().getDimension(R.dimen.curtain_anim_bg_width);
        // Ratio of screen width to the background dimension in pixels. For example, a width of
        // 1080 px and a background of 360 px gives 3.0.
        float screenDensity = dm.widthPixels / bgWidth;
        videoPresenter.initScreen(dm.widthPixels, screenDensity, ScreenType.One);
        videoPresenter.setDeviceId(danaleDeviceId);
        // An offline device still gets its screen and device id set, but is never prepared or
        // started.
        if (mDanaleDevice.getOnlineType() != OnlineType.OFFLINE) {
            videoPresenter.prepareVideo();
            // startVideo runs 200 ms after prepareVideo on mHandler. Fisheye parameters are
            // applied only after the start.
            mHandler.removeCallbacks(mStartVideoRunnable);
            mHandler.postDelayed(mStartVideoRunnable, 200);
        }
        sPlayer.integrate();
    }

    /**
     * Applies fisheye info and the stored display scene only for fisheye models that have a
     * matched platform device. It runs inside mStartVideoRunnable, right after startVideo.
     */
    private void setFishEyeCameraVideoPresenter() {
        if (currentHomeMateDevice != null) {
            if (mDanaleDevice != null) {
                if (ControllerManager.isFishEyeCamera(currentHomeMateDevice.getModel())) {
                    videoPresenter.setFishEyeInfo(FishEyeUtil.getFishEyeInfo(mDanaleDevice));
                    AppLogger.general().log("FishUtil.getFishDisplayScene(device_id) :" + FishEyeUtil.getFishDisplayScene(danaleDeviceId));
                    setFishEyeCameraDomeState(FishEyeUtil
                            .getFishDisplayScene(danaleDeviceId));
                }
            }
        }
    }

    /**
     * Stored scene 0 selects the vertical dome and 1 the horizontal dome; any other value leaves
     * the current scene unchanged.
     */
    private void setFishEyeCameraDomeState(int device_state) {
        if (videoPresenter == null) {
            return;
        }
        switch (device_state) {
            case 0:
                videoPresenter.setDisplayScene(FishEyeRender.DisplayScene.DOME_VERTICAL);
                break;
            case 1:
                videoPresenter.setDisplayScene(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the audio preference so that onVideoPlaying starts audio to match. With no network
     * only a toast is shown; the countdown started in getDanaleDeivce keeps running and later
     * posts message 2 for the failure view.
     */
    private void setDanaleCameraData() {
        isAudioOpened = DanaleSharePreference.getDanaleCameraAudioState(mContext);
        mIsPlayPause = false;
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(R.string.NET_DISCONNECT);
        } else {
            initDanalePlayer();
        }
    }

    /**
     * Failure is shown here only if the countdown has already timed out; otherwise the countdown's
     * own timeout will later lead to loadingFail.
     */
    private void getDeviceListFail() {
        if (!mViewIsAttache) {
            return;
        }
        AppLogger.general().log("getDeviceListFail");
        isVideoOpened = false;
        showTryAgainView();
    }

    /**
     * 这里的停止播放 resumeLiveVideo 重新播放 不需要重新获取DanaleDeviceId
     */
    private void resumeLiveVideo() {
        // Reached through message 5, posted one second after stopOrPlayVideo. It reuses the
        // presenter built by the earlier initDanalePlayer.
        videoPresenter.resumeVideo();
    }

    /**
     * Called before lastHomeDevice is updated, so it compares the new name with the previous
     * device's name. The text is set for a first device or a changed name.
     */
    private void setCameraTitleName() {
        if (lastHomeDevice == null || !currentHomeMateDevice.getDeviceName().equals(lastHomeDevice.getDeviceName())) {
            if (mTvCameraName != null) {
                mTvCameraName.setText(currentHomeMateDevice != null ? currentHomeMateDevice.getDeviceName() : "");
            }
        }
    }

    /**
     * Creates a new login helper, device model and list presenter for every device. With
     * isNeedPlay false it only shows the play icon in a success state; tapping it then logs in,
     * because mDanaleDevice is still null.
     */
    private void initData(boolean isNeedPlay) {
        setCoverImage();
        danaleLoginBiz = new DanaleLoginBiz(this);
        getDeviceModel = new GetDeviceModelImpl();
        liveVideoPresenter = new LiveVideoPresenter(this, getDeviceModel);
        if (isNeedPlay) {
            mDanaleLoadState.setLoadingState();
            loginDanalePlatform();
        } else {
            if (mIvPlayOrStop != null && mDanaleLoadState != null) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(View.VISIBLE);
                mDanaleLoadState.setLoadSuccessState();
            }
        }
    }

    /**
     * Each call replaces all three presenters; the video presenter is bound to this view's SPlayer
     * as an online camera source.
     */
    private void initCameraVideo() {
        videoPresenter = new DanaleVideoPresenterImpl(this, VideoDataType.ONLINE_IPC, sPlayer);
        batteryPresenter = new DanaleBatteryPresenter(this);
        ptzCtrlPresenter = new PtzCtrlPreImpl(this);
    }

    //尝试登陆大乐视账号
    private void loginDanalePlatform() {
        danaleLoginBiz.getDanaleAccessTokenLogin();
    }

    /**
     * Shows the saved snapshot for the device uid when a path exists and decoding returns a
     * bitmap. Otherwise the image view is left unchanged. A missing file is logged, not thrown.
     */
    private void setCoverImage() {
        if (currentHomeMateDevice == null) {
            return;
        }
        String imagePath = DanaleFileUtils.getCoverImagePath(currentHomeMateDevice.getUid());
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        try {
            Bitmap mFaceBitmap = BitmapUtil.decodeFile(imagePath);
            if (mFaceBitmap != null) {
                if (mIvVideoPic != null) {
                    mIvVideoPic.setVisibility(VISIBLE);
                    mIvVideoPic.setImageDrawable(new BitmapDrawable(mFaceBitmap));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLogger.error().logException(e);
        }

    }

    /**
     * Must run after initView, because every target view comes from the freshly inflated layout.
     * The retry action logs in again only when a device is set.
     */
    private void initListener() {
        sPlayer.setOnClickListener(this);
        mIvHideDriftView.setOnClickListener(this);
        mIvMute.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        energyRemindTextView.setOnClickListener(this);
        mIvPlayOrStop.setOnClickListener(this);
        mTryAgainPlayVideo = new DanaleVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                if (currentHomeMateDevice != null) {
                    loginDanalePlatform();
                }
            }
        };
        mDanaleLoadState.setTryAgainPlayVideo(mTryAgainPlayVideo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.energyRemindTextView://能量提醒点击跳转能量界面
                Intent intent = new Intent(getContext(), EnergySavingRemindActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.iv_hide_drift_view:
                // Stops with hiding on, so no play icon or cover is restored. It then clears all
                // devices, so a later setHomeMateDevice reloads even for the same uid.
                stopPlay(true, false);
                releaseResourse();
                if (mHideCameraDriftView != null) {
                    mHideCameraDriftView.hideDriftView();
                }
                break;
            case R.id.iv_mute:
                videoCloudClickAudio();
                break;
            case R.id.iv_more:
                // The stream is paused with the play icon restored before the full-screen activity
                // opens for the same device, passed as the "device" extra.
                stopPlay(false, false);
                Intent intent1 = new Intent();
                intent1.setClass(mContext, DanaleDeviceVideoActivity.class);
                intent1.putExtra("device", currentHomeMateDevice);
                mContext.startActivity(intent1);
                break;
            case R.id.iv_play:
                // 1、当没有设备信息时，需要重新登陆大乐视账号
                // 2、当前没有正在播放视频时 需要重新播放视频
                if (mDanaleDevice != null && isVideoOpened) {
                    AppLogger.general().log("当前点击播放或者暂停，直接加载视频流或者直接暂停");
                    stopOrPlayVideo();
                } else {
                    AppLogger.general().log("当前点击播放,需要重新登陆");
                    loginDanalePlatform();
                }
                break;
            case R.id.splayer:
                hideAndShowCameraInfoView();
                break;
            default:
                break;
        }
    }

    /**
     * Failure is posted as message 4 instead of updating the views directly. Nothing is posted
     * after detach.
     */
    private void loginDanaleFail() {
        if (!mViewIsAttache) {
            return;
        }
        mHandler.sendEmptyMessage(4);
    }

    //视频开始播放时刷新界面
    private void onVideoPlaying() {
        AppLogger.general().log("--video playing--");
        if (!mViewIsAttache) {
            AppLogger.general().log(" DriftCameraView mViewIsAttache = " + mViewIsAttache);
            return;
        }
        if (mIvVideoPic == null) {
            AppLogger.general().warn(" DriftCameraView had releaseAllView ");
            return;
        }
        mIvVideoPic.setVisibility(View.GONE);
        isVideoOpened = true;
        mCountDownTimer.stop();
        mDanaleLoadState.setLoadSuccessState();
        mIvPlayOrStop.setVisibility(View.GONE);
        if (isAudioOpened) {
            videoPresenter.startAudio();
        }
        if (currentHomeMateDevice != null) {
            synchronized (ViHomeApplication.playingDriftViews) {
                ViHomeApplication.playingDriftViews.remove(currentHomeMateDevice.getUid());
                ViHomeApplication.playingDriftViews.put(currentHomeMateDevice.getUid(), this);
            }
        }
    }

    /**
     * The try-again view shows only if video never opened and the countdown has already expired;
     * the flag is cleared either way.
     */
    public void onVideoTimout() {
        if (!mViewIsAttache) {
            return;
        }
        AppLogger.general().log("danale camera connection timeout,please try again later");
        if (!isVideoOpened) {
            showTryAgainView();
        }
        mCountDownTimer.stop();
        isVideoOpened = false;
    }

    /**
     * Persists the choice only when saveState is true; the icon always follows the given value.
     */
    private void setAudioState(boolean audio, boolean saveState) {
        if (saveState) {
            DanaleSharePreference.saveDanaleCameraAudioState(mContext, audio);
        }
        setSoundIcon(audio);
    }

    private void setSoundIcon(boolean isOpenAudio) {
        if (mIvMute == null) {
            return;
        }
        if (isOpenAudio) {
            mIvMute.setImageResource(R.drawable.drift_camera_sound_btn_selector);
        } else {
            mIvMute.setImageResource(R.drawable.drift_camera_mute_btn_selector);
        }
    }

    /**
     * Reads the saved preference into isAudioOpened as well, so the next toggle flips from the
     * stored value.
     */
    private void showIvMuteBySetting() {
        isAudioOpened = DanaleSharePreference.getDanaleCameraAudioState(mContext);
        setSoundIcon(isAudioOpened);
    }

    /**
     * Reapplies the saved audio icon and the cover snapshot. Both steps return quietly when their
     * views are not present.
     */
    public void refreshView() {
        showIvMuteBySetting();
        setCoverImage();
    }

    /**
     * When video is open it pauses, waiting 200 ms first. Otherwise it clears the pause flag and
     * shows the offline text for an offline device. For an online device it shows the cover and
     * loading state and posts message 5 to resume after 1000 ms.
     */
    private void stopOrPlayVideo() {
        if (isVideoOpened) {
            stopPlay(false, true);
        } else {
            mIsPlayPause = false;
            mIvPlayOrStop.setVisibility(View.GONE);
            if (mDanaleDevice != null) {
                if (mDanaleDevice.getOnlineType() == OnlineType.OFFLINE) {
                    mDanaleLoadState.setLoadFailState(R.string.OFFLINE_DEVICE);
                } else {
                    //加载视频，先显示封面，让用户有感知
                    mIvVideoPic.setVisibility(View.VISIBLE);
                    mDanaleLoadState.setLoadingState();
                    mHandler.sendEmptyMessageDelayed(5, 1000);
                }
            }
        }
    }

    /**
     * Stops playback and records the paused state. When isHideDrfitView is false the play button,
     * cover image and idle load state are restored so the view can be resumed; when true they are
     * left alone because the view is going away. needDelayToResume blocks the calling thread for
     * 200 ms before the video is stopped. The view is always removed from
     * ViHomeApplication.playingDriftViews, and devices that report suspend support are put back into
     * suspend.
     */
    public void stopPlay(boolean isHideDrfitView, boolean needDelayToResume) {
        AppLogger.general().info(" stop video isHideDrfitView = " + isHideDrfitView);
        if (!isHideDrfitView) {
            if (mIvPlayOrStop != null) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(View.VISIBLE);
            }
            mIsPlayPause = true;
            if (mDanaleLoadState != null) {
                mDanaleLoadState.setIntState();
            }
        }
        if (needDelayToResume) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                AppLogger.error().logException(e);
            }
        }
        if (!isHideDrfitView) {
            setCoverImage();
        }

        // Cancels a start that initDanalePlayer may still have pending, so video cannot begin
        // after this stop.
        mHandler.removeCallbacks(mStartVideoRunnable);
        if (videoPresenter != null) {
            videoPresenter.stopVideo();
        }
        if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(danaleDeviceId))) {
            SuspendManager.suspend(mDanaleDevice, SuspendLevel.SUSPEND);
        }
        isVideoOpened = false;
        if (currentHomeMateDevice != null) {
            synchronized (ViHomeApplication.playingDriftViews) {
                ViHomeApplication.playingDriftViews.remove(currentHomeMateDevice.getUid());
            }
        }


    }

    /**
     * Flips and saves the preference and updates the icon. Audio is started or stopped only while
     * video is open; otherwise the saved state is applied by the next onVideoPlaying.
     */
    private void videoCloudClickAudio() {
        if (isAudioOpened) {
            isAudioOpened = false;
        } else {
            isAudioOpened = true;
        }
        setAudioState(isAudioOpened, true);
        startOrStopAudio(isAudioOpened);
    }

    private void startOrStopAudio(boolean isStart) {
        if (!isVideoOpened) {
            return;
        }
        if (videoPresenter != null) {
            if (isStart) {
                videoPresenter.startAudio();
            } else {
                videoPresenter.stopAudio();
            }
        }
    }

    /**
     * Inflates again on every attach, because detach removes all children and nulls the view
     * fields. Views, cover, timer and listeners are set up before the attach flag turns true.
     * stopOtherVideo then stops every panel registered as playing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LayoutInflater.from(mContext).inflate(R.layout.drift_camera_view, this);
        AppLogger.general().log("--创建 DriftCameraView 布局--");
        initView();
        setCoverImage();
        sPlayer.setVisibility(VISIBLE);
        initCountDownTimer();
        initListener();
        mViewIsAttache = true;
        AppLogger.general().log("onAttachedToWindow");
        AppLogger.general().log(currentHomeMateDevice != null ? currentHomeMateDevice.getDeviceName() : "空设备DriftView被创建");
        stopOtherVideo();
    }

    private void initView() {
        mRlCamera = (RelativeLayout) findViewById(R.id.rl_camera);
        energyRemindTextView = (TextView) findViewById(R.id.energyRemindTextView);
        sPlayer = (SPlayer) findViewById(R.id.splayer);
        // Restores the energy reminder that was visible before the last detach, using the count
        // kept in mOnLightCount.
        if (isNergyRemindTextViewshow && mOnLightCount > 0) {
            energyRemindTextView.setVisibility(View.VISIBLE);
            energyRemindTextView.setText(String.format(getResources().getString(R.string.energy_remind_tips4), mOnLightCount));
        } else {
            energyRemindTextView.setVisibility(GONE);
        }

        //显示设备关闭时的封面
        mIvVideoPic = (ImageView) findViewById(R.id.iv_video_pic);
        mTVControl = (TextView) findViewById(R.id.control);
        mDanaleLoadState = (DanaleVideoLoadState) findViewById(R.id.danale_load_state);
        // Starts each attach from the idle load state.
        mDanaleLoadState.setIntState();
        mTvCameraName = (TextView) findViewById(R.id.tv_camera_name);
        mIvHideDriftView = (ImageView) findViewById(R.id.iv_hide_drift_view);
        mRlCameraInfo = (RelativeLayout) findViewById(R.id.rl_camera_info);
        mIvMute = (ImageView) findViewById(R.id.iv_mute);
        showIvMuteBySetting();
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mIvPlayOrStop = (ImageView) findViewById(R.id.iv_play);

        if (currentHomeMateDevice != null) {
            mTvCameraName.setText(currentHomeMateDevice.getDeviceName());
        }
    }

    /**
     * Remembers whether the energy reminder was showing, stops the timer, and pauses playback,
     * which also unregisters the view and re-suspends devices that support it. It then drops the
     * children and all view references; the next attach rebuilds them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLogger.general().log("onDetachedFromWindow");
        AppLogger.general().log(currentHomeMateDevice != null ? currentHomeMateDevice.getDeviceName() : "空设备DriftView被隐藏");
        mViewIsAttache = false;
        if (energyRemindTextView != null && energyRemindTextView.getVisibility() == VISIBLE) {
            isNergyRemindTextViewshow = true;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
        stopPlay(false, false);
        removeAllViews();
        releaseViews();
    }

    /**
     * Does nothing once video is open or after detach has released the timer's partner views.
     */
    private void loadingFail() {
        if (mCountDownTimer != null && mDanaleLoadState != null && !isVideoOpened) {
            mCountDownTimer.stop();
            mDanaleLoadState.setLoadFailState();
        }
    }

    /**
     * The count is stored even without views, so the next attach can use it. A value of zero or
     * less hides the reminder.
     */
    public void refreshEnergyLight(int energyDeviceNum) {
        mOnLightCount = energyDeviceNum;
        if (energyRemindTextView == null) {
            return;
        }
        if (energyDeviceNum <= 0) {
            energyRemindTextView.setVisibility(GONE);
        } else {
            energyRemindTextView.setText(String.format(getResources().getString(R.string.energy_remind_tips4), energyDeviceNum));
            energyRemindTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing lastHomeDevice makes the next setHomeMateDevice load fully, even for the same uid.
     */
    private void releaseResourse() {
        lastHomeDevice = null;
        currentHomeMateDevice = null;
        mDanaleDevice = null;
    }

    private void releaseViews() {
        mRlCamera = null;
        energyRemindTextView = null;
        mIvVideoPic = null;
        mTVControl = null;
        mDanaleLoadState = null;
        mTvCameraName = null;
        mIvHideDriftView = null;
        mRlCameraInfo = null;
        mIvMute = null;
        mIvMore = null;
        mIvPlayOrStop = null;


    }

    /**
     * For touches below the top edge of rl_camera, asks the parent not to intercept. For example,
     * with the panel top at screen y 400, a touch at 450 keeps parent interception off, while one
     * at 380 leaves the parent free to intercept.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int[] location = new int[2];
        mRlCamera.getLocationOnScreen(location);
        float rawY = ev.getRawY();
        if (rawY > location[1]) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows failure only once the countdown reports a timeout.
     */
    private void showTryAgainView() {
        if (mCountDownTimer != null && mCountDownTimer.isTimedOut()) {
            mDanaleLoadState.setLoadFailState();
        }
    }

    /**
     * s is the platform device id. STARTED stops the suspend timer for devices that support
     * suspend, RUNNING opens the view, TIME_OUT ends loading, and other states are ignored.
     */
    @Override
    public void showVideoState(String s, MediaState mediaState) {
        switch (mediaState) {
            case STARTED:
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(s))) {
                    SuspendManager.getInstance(s).stopTime();
                }
                break;
            case RUNNING:
                onVideoPlaying();
                break;
            case TIME_OUT:
                onVideoTimout();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps isAudioOpened in step with the player's real audio state, so the mute button toggles
     * from what is actually playing.
     */
    @Override
    public void showAudioState(MediaState audioState) {
        switch (audioState) {
            case STARTED:
                AppLogger.general().log("Danale Audio is loading");
                break;
            case START_FAIL:
                AppLogger.general().log("Danale Audio loading failed");
                break;
            case RUNNING:
                isAudioOpened = true;
                AppLogger.general().log("Danale Audio loading successfully");
                break;
            case STOPPED:
                isAudioOpened = false;
                AppLogger.general().log("Danale Audio stop");
                break;
        }
    }

    @Override
    public void showCaptureState(MediaState captureState, String capturePath) {

    }

    @Override
    public void showRecordState(MediaState recordState, String recordPath, String videoPath) {

    }

    /**
     * A single tap reported by the player toggles the title bar, the same as clicking the player
     * view.
     */
    @Override
    public void onSingleClick(String str) {

        hideAndShowCameraInfoView();
    }

    @Override
    public void showTalkState(MediaState talkState) {

    }

    /**
     * Login success starts the device-list lookup, and both failure callbacks share the message-4
     * failure path.
     */
    @Override
    public void loginDanaleSuccess() {
        getDanaleDeivce();
    }

    @Override
    public void loginDanaleFail(String token) {
        loginDanaleFail();
    }

    @Override
    public void getAccessTokenFail() {
        loginDanaleFail();
    }

    /**
     * Takes the last entry whose device id equals the current uid, since the loop does not stop at
     * the first match. An empty list, no current device or no match posts message 1. An offline
     * match shows offline text and stops the timer. An online match goes on to
     * setDanaleCameraData.
     */
    @Override
    public void getDanaleDeviceList(List<com.danale.sdk.platform.entity.device.Device> deviceList) {
        if (!mViewIsAttache) {
            return;
        }
        if (CollectionUtil.isNotEmpty(deviceList)) {
            if (currentHomeMateDevice == null) {
                mHandler.sendEmptyMessage(1);
                return;
            }
            //判断是不是同一个设备，不然会获取其他大乐视设备Id
            int basDeviceSize = deviceList.size();
            for (int i = 0; i < basDeviceSize; i++) {
                if (deviceList.get(i).getDeviceId().equals(currentHomeMateDevice.getUid())) {
                    mDanaleDevice = deviceList.get(i);
                }
            }
            if (mDanaleDevice != null) {
                danaleDeviceId = mDanaleDevice.getDeviceId();
                if (mDanaleDevice.getOnlineType() == OnlineType.OFFLINE) {
                    mDanaleLoadState.setLoadFailState(R.string.OFFLINE_DEVICE);
                    AppLogger.critical().log("摄像头：" + currentHomeMateDevice.getUid() + " 离线");
                    mCountDownTimer.stop();
                    return;
                }
                setDanaleCameraData();
            } else {
                mHandler.sendEmptyMessage(1);
            }
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void getDanaleDeviceListFail() {
        getDeviceListFail();
    }

    /**
     * Battery and pan-tilt results are received but not used by this view.
     */
    @Override
    public void showBatteryStatus(List<BatteryStatus> batteryStatuses) {

    }

    @Override
    public void ptzCtrlFail() {

    }

    @Override
    public void ptzCtrlSucess() {

    }

}
