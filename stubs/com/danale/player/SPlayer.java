// Stand-in for the Danale camera SDK: the video view of a camera. It connects to cameras the stand-in cloud knows and
// reports the stream states; with no real stream it shows a dark window, and a screenshot saves that dark frame.
package com.danale.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.danale.player.listener.MediaState;
import com.danale.player.window.ScreenType;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.device.SuspendLevel;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.video.sdk.player.DanalePlayer;
import com.zrk.fisheye.render.FishEyeRender;

import java.io.FileOutputStream;
import java.io.IOException;

public class SPlayer extends FrameLayout implements DanalePlayer {
    /** What a player reports while it plays. */
    public interface OnMediaStateListener {
        void onVideoState(String deviceId, MediaState state);

        void onAudioState(MediaState state);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnMediaStateListener listener;
    private ScreenType screenType = ScreenType.One;
    private int windowWidth;
    private String deviceId;
    private boolean prepared;
    private boolean playing;
    private boolean audio;
    private float[] fishEyeCircle;
    private FishEyeRender.DisplayScene displayScene;
    private View window;

    public SPlayer(Context context) {
        super(context);
    }

    public SPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMediaStateListener(OnMediaStateListener listener) {
        this.listener = listener;
    }

    /** Lays the windows out for a screen width in pixels. */
    public void setScreenType(ScreenType type, int width, float density) {
        screenType = type;
        windowWidth = width;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Puts the video window of the screen type in place, 16:9 over the screen width. */
    public void integrate() {
        if (window == null) {
            window = new View(getContext());
            window.setBackgroundColor(Color.BLACK);
            addView(window);
        }
        int cols = screenType == ScreenType.Four ? 2 : 1;
        int w = windowWidth > 0 ? windowWidth / cols : LayoutParams.MATCH_PARENT;
        window.setLayoutParams(new LayoutParams(w, windowWidth > 0 ? w * 9 / 16 : LayoutParams.MATCH_PARENT));
    }

    /** Connects to the camera; a camera that is unknown, offline or asleep fails to start. */
    public void prepare() {
        Device d = DeviceCache.getInstance().getDevice(deviceId);
        prepared = d != null && d.getOnlineType() == OnlineType.ONLINE && d.getSuspendLevel() != SuspendLevel.SUSPEND;
        if (!prepared) {
            report(MediaState.START_FAIL);
        }
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        report(MediaState.STARTED);
        report(MediaState.RUNNING);
    }

    public void stop() {
        prepared = false;
        if (playing) {
            playing = false;
            stopAudio();
            report(MediaState.STOPPED);
        }
    }

    public void startAudio() {
        if (!playing) {
            reportAudio(MediaState.START_FAIL);
            return;
        }
        audio = true;
        reportAudio(MediaState.STARTED);
        reportAudio(MediaState.RUNNING);
    }

    public void stopAudio() {
        if (audio) {
            audio = false;
            reportAudio(MediaState.STOPPED);
        }
    }

    /** The lens circle (centre x, centre y, radius, as parts of the frame) for unwarping. */
    public void setFishEye(float[] circle) {
        fishEyeCircle = circle;
    }

    public void setDisplayScene(FishEyeRender.DisplayScene scene) {
        displayScene = scene;
    }

    /** Only a playing window has a frame: the dark 16:9 window, saved as a PNG. */
    @Override
    public boolean screenShot(String path, boolean withAudio, boolean keepRatio) {
        if (!playing) {
            return false;
        }
        int width = windowWidth > 0 ? windowWidth : 16;
        Bitmap frame = Bitmap.createBitmap(width, Math.max(1, width * 9 / 16), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    private void report(final MediaState state) {
        final String id = deviceId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoState(id, state);
                }
            }
        });
    }

    private void reportAudio(final MediaState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAudioState(state);
                }
            }
        });
    }
}
