/*
 * Wraps one SPlayer for a single camera. The constructor forwards the player's video and audio
 * state callbacks to the DanaleMediaListener. The other methods pass screen, device, fisheye and
 * playback calls straight through. The data type fixed at construction limits prepareVideo and
 * resumeVideo to ONLINE_IPC; any other type gets a START_FAIL report instead.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.control.VideoDataType;
import com.danale.player.SPlayer;
import com.danale.player.listener.MediaState;
import com.danale.player.window.ScreenType;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zrk.fisheye.render.FishEyeRender;

/**
 * 用 SPlayer 播放一个大拿摄像头的实时视频，把播放器状态转给 DanaleMediaListener
 */
public class DanaleVideoPresenterImpl implements VideoPresenter {
    private final DanaleMediaListener mediaListener;
    private final VideoDataType dataType;
    private final SPlayer player;

    public DanaleVideoPresenterImpl(DanaleMediaListener mediaListener, VideoDataType dataType, SPlayer player) {
        this.mediaListener = mediaListener;
        this.dataType = dataType;
        this.player = player;
        // The listener is registered once, here, so state reports flow for the presenter's whole
        // life with no separate subscribe step.
        player.setOnMediaStateListener(new SPlayer.OnMediaStateListener() {
            @Override
            public void onVideoState(String deviceId, MediaState state) {
                DanaleVideoPresenterImpl.this.mediaListener.showVideoState(deviceId, state);
            }

            @Override
            public void onAudioState(MediaState state) {
                DanaleVideoPresenterImpl.this.mediaListener.showAudioState(state);
            }
        });
    }

    @Override
    public void initScreen(int screenWidth, float screenDensity, ScreenType screenType) {
        player.setScreenType(screenType, screenWidth, screenDensity);
    }

    @Override
    public void setDeviceId(String deviceId) {
        player.setDeviceId(deviceId);
    }

    /**
     * 只有实时视频来自摄像头本身，其他数据源（云录像、SD卡）这里不播放
     */
    @Override
    public void prepareVideo() {
        if (dataType != VideoDataType.ONLINE_IPC) {
            AppLogger.general().warn("unsupported video data type " + dataType);
            // Reports a null device id, so listeners must accept null in showVideoState.
            mediaListener.showVideoState(null, MediaState.START_FAIL);
            return;
        }
        player.prepare();
    }

    @Override
    public void startVideo() {
        // Unlike resumeVideo, this neither checks the data type nor prepares first.
        player.start();
    }

    @Override
    public void resumeVideo() {
        prepareVideo();
        // Repeats the type check so that an unsupported source gets only the START_FAIL report and
        // is never started.
        if (dataType == VideoDataType.ONLINE_IPC) {
            player.start();
        }
    }

    @Override
    public void stopVideo() {
        player.stop();
    }

    @Override
    public void startAudio() {
        player.startAudio();
    }

    @Override
    public void stopAudio() {
        player.stopAudio();
    }

    @Override
    public void setFishEyeInfo(float[] fishEyeCircle) {
        player.setFishEye(fishEyeCircle);
    }

    @Override
    public void setDisplayScene(FishEyeRender.DisplayScene displayScene) {
        player.setDisplayScene(displayScene);
    }
}
