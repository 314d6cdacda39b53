/*
 * Plays one camera's live video full screen. Each resume shows a loading state and logs in by
 * access token. On success it loads the account's device list, finds the camera whose id equals
 * the HomeMate uid, and starts playback if it is online and the screen is still in front.
 * MediaState callbacks drive videoRunning and the load view, while audio follows a saved
 * preference toggled by the mute button. Pausing stores a screenshot if video is running, then
 * stops the stream.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.danale.control.VideoDataType;
import com.danale.device.GetDeviceModelImpl;
import com.danale.player.SPlayer;
import com.danale.player.listener.MediaState;
import com.danale.player.window.ScreenType;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.device.danale.fisheye.FishEyeUtil;
import com.zrk.fisheye.render.FishEyeRender;

import java.util.List;

/**
 * 大拿摄像头的全屏实时视频：登录大拿云、在账号设备中找到该摄像头后播放，可开关伴音、进入设置，离开时保存封面截图
 */
public class DanaleDeviceVideoActivity extends DanaleNeedLoginBaseActivity implements DanalePlayerListener, DanaleMediaListener {
    private SPlayer player;
    private DanaleVideoLoadState loadState;
    private ImageView muteView;
    private VideoPresenter videoPresenter;
    private LiveVideoPresenter liveVideoPresenter;
    private Device danaleDevice;
    /**
     * Set true on RUNNING and false on start failure, timeout or stop, and also cleared in
     * onPause. It gates the screenshot and live audio toggling.
     */
    private boolean videoRunning;
    /**
     * The saved audio preference. It is also turned off in memory when audio fails to start.
     */
    private boolean audioOpened;
    /**
     * Stops a device list that arrives after onPause from starting playback while the screen is
     * hidden.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_device_video);
        player = (SPlayer) findViewById(R.id.splayer);
        loadState = (DanaleVideoLoadState) findViewById(R.id.danale_load_state);
        muteView = (ImageView) findViewById(R.id.iv_mute);
        ((TextView) findViewById(R.id.tv_camera_name)).setText(device != null ? device.getDeviceName() : "");
        videoPresenter = new DanaleVideoPresenterImpl(this, VideoDataType.ONLINE_IPC, player);
        liveVideoPresenter = new LiveVideoPresenter(this, new GetDeviceModelImpl());
        // Restored before the icon is drawn so the mute button reflects the saved state from the
        // start.
        audioOpened = DanaleSharePreference.getDanaleCameraAudioState(this);
        showMuteIcon();
        // Retry reruns the whole path of login, device lookup and play, not just the player.
        loadState.setTryAgainPlayVideo(new DanaleVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                loadVideo();
            }
        });
        muteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAudio();
            }
        });
        findViewById(R.id.tv_camera_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DanaleDeviceVideoActivity.this, DanaleSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("fragment_name", DanaleSettingFragment.class.getSimpleName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before loadVideo so a device list returned after this resume is allowed to start
        // playback.
        paused = false;
        loadVideo();
    }

    @Override
    protected void onPause() {
        // 离开时把当前画面存为该摄像头的封面（房间页悬浮摄像头停止播放时显示）
        if (videoRunning) {
            DanaleScreenshotUtils.saveScreenshotQuietly(this, device.getUid(), player);
        }
        // Set before the stream is stopped, so a late device-list callback cannot restart it.
        paused = true;
        videoPresenter.stopVideo();
        // Cleared directly instead of waiting for a STOPPED callback.
        videoRunning = false;
        super.onPause();
    }

    private void loadVideo() {
        // Without a device there is no uid to match. The not-found message is shown through the
        // load view's firmware-upgrade state, and login is skipped.
        if (device == null) {
            loadState.setFirmWareUpgradeState(getString(R.string.DEVICE_NOT_FOUND));
            return;
        }
        loadState.setLoadingState();
        loginByAccessToken();
    }

    private void toggleAudio() {
        // The preference is saved even when no video runs. Audio is switched only on a running
        // stream; otherwise it is applied when RUNNING arrives.
        audioOpened = !audioOpened;
        DanaleSharePreference.saveDanaleCameraAudioState(this, audioOpened);
        showMuteIcon();
        if (videoRunning) {
            if (audioOpened) {
                videoPresenter.startAudio();
            } else {
                videoPresenter.stopAudio();
            }
        }
    }

    private void showMuteIcon() {
        muteView.setImageResource(audioOpened ? R.drawable.drift_camera_sound_btn_selector : R.drawable.drift_camera_mute_btn_selector);
    }

    @Override
    public void loginDanaleSuccess() {
        super.loginDanaleSuccess();
        // The base class login handling runs first. The device list request then answers through
        // getDanaleDeviceList or getDanaleDeviceListFail.
        liveVideoPresenter.loadDeviceList();
    }

    @Override
    public void loginDanaleFail(String errorMsg) {
        super.loginDanaleFail(errorMsg);
        loadState.setLoadFailState();
    }

    @Override
    public void getAccessTokenFail() {
        super.getAccessTokenFail();
        loadState.setLoadFailState();
    }

    @Override
    public void getDanaleDeviceList(List<Device> deviceList) {
        // Reset so a camera from an earlier lookup is never reused. If several entries share the
        // id, the last one wins.
        danaleDevice = null;
        if (deviceList != null) {
            for (Device d : deviceList) {
                if (d.getDeviceId().equals(device.getUid())) {
                    danaleDevice = d;
                }
            }
        }
        // There are three outcomes: not in the account, offline with the offline message, or
        // online. An online camera plays only while the screen is not paused.
        if (danaleDevice == null) {
            loadState.setFirmWareUpgradeState(getString(R.string.DEVICE_NOT_FOUND));
        } else if (danaleDevice.getOnlineType() == OnlineType.OFFLINE) {
            loadState.setLoadFailState(R.string.OFFLINE_DEVICE);
        } else if (!paused) {
            play();
        }
    }

    private void play() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen size, device id and player integration are set before prepareVideo and
        // startVideo.
        videoPresenter.initScreen(dm.widthPixels, dm.density, ScreenType.One);
        videoPresenter.setDeviceId(danaleDevice.getDeviceId());
        player.integrate();
        videoPresenter.prepareVideo();
        videoPresenter.startVideo();
        // Fish-eye models also get lens info and a dome scene: a stored scene of 1 gives
        // horizontal, any other value vertical.
        if (ControllerManager.isFishEyeCamera(device.getModel())) {
            videoPresenter.setFishEyeInfo(FishEyeUtil.getFishEyeInfo(danaleDevice));
            videoPresenter.setDisplayScene(FishEyeUtil.getFishDisplayScene(danaleDevice.getDeviceId()) == 1
                    ? FishEyeRender.DisplayScene.DOME_HORIZONTAL : FishEyeRender.DisplayScene.DOME_VERTICAL);
        }
    }

    @Override
    public void getDanaleDeviceListFail() {
        loadState.setLoadFailState();
    }

    @Override
    public void showVideoState(String deviceId, MediaState mediaState) {
        switch (mediaState) {
            case RUNNING:
                videoRunning = true;
                loadState.setLoadSuccessState();
                // Audio starts only after video reports RUNNING, and only when the saved
                // preference is on.
                if (audioOpened) {
                    videoPresenter.startAudio();
                }
                break;
            case START_FAIL:
            case TIME_OUT:
                videoRunning = false;
                loadState.setLoadFailState();
                break;
            case STOPPED:
                videoRunning = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void showAudioState(MediaState audioState) {
        // A failed audio start turns the flag off and redraws the icon. The stored preference is
        // not rewritten here.
        if (audioState == MediaState.START_FAIL) {
            audioOpened = false;
            showMuteIcon();
        }
    }

    /**
     * The capture, record, single-click and talk callbacks need no handling on this screen.
     */
    @Override
    public void showCaptureState(MediaState captureState, String capturePath) {
    }

    @Override
    public void showRecordState(MediaState recordState, String recordPath, String videoPath) {
    }

    @Override
    public void onSingleClick(String deviceId) {
    }

    @Override
    public void showTalkState(MediaState talkState) {
    }
}
