/*
 * Playback operations for one camera video window: screen setup, device binding, starting and
 * stopping video and audio, and fisheye display; DanaleVideoPresenterImpl implements them over
 * SPlayer.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.player.window.ScreenType;
import com.zrk.fisheye.render.FishEyeRender;

/**
 * 控制一个摄像头视频窗口的播放
 */
public interface VideoPresenter {
    void initScreen(int screenWidth, float screenDensity, ScreenType screenType);

    void setDeviceId(String deviceId);

    void prepareVideo();

    void startVideo();

    void resumeVideo();

    void stopVideo();

    void startAudio();

    void stopAudio();

    void setFishEyeInfo(float[] fishEyeCircle);

    void setDisplayScene(FishEyeRender.DisplayScene displayScene);
}
