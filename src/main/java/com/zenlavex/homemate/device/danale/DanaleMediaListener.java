/*
 * Receives what the player reports for one camera view: video and audio state, capture and
 * recording results with their file paths, talk state, and single taps on the video.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.player.listener.MediaState;

/**
 * 播放器上报的视频、音频、对讲、截图、录像状态
 */
public interface DanaleMediaListener {
    void showVideoState(String deviceId, MediaState mediaState);

    void showAudioState(MediaState audioState);

    void showCaptureState(MediaState captureState, String capturePath);

    void showRecordState(MediaState recordState, String recordPath, String videoPath);

    void onSingleClick(String deviceId);

    void showTalkState(MediaState talkState);
}
