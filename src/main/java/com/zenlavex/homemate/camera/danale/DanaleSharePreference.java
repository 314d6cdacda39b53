/*
 * Stores Danale camera settings in the "danale_camera" preferences file. One audio switch is
 * shared by all cameras. The picture frame, flip label and power frequency are stored per device
 * under a prefix plus the device id. Unsaved values read as audio off, frame 60, flip null and 50
 * Hz.
 */
package com.zenlavex.homemate.camera.danale;

import android.content.Context;
import android.content.SharedPreferences;

import com.danale.sdk.device.constant.PowerFrequency;

/**
 * 大拿摄像头的本地设置：伴音开关，各设备的画面帧率、翻转、电源频率
 */
public class DanaleSharePreference {
    private static final String NAME = "danale_camera";
    private static final String KEY_AUDIO = "audio_state";
    private static final String KEY_PICTURE_FRAME = "picture_frame_";
    private static final String KEY_FLIP = "flip_";
    private static final String KEY_POWER_FREQUENCY = "power_frequency_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getDanaleCameraAudioState(Context context) {
        return prefs(context).getBoolean(KEY_AUDIO, false);
    }

    public static void saveDanaleCameraAudioState(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_AUDIO, open).apply();
    }

    /**
     * 未设置时为 60（中）
     */
    public static int getPictureFrame(Context context, String deviceId) {
        return prefs(context).getInt(KEY_PICTURE_FRAME + deviceId, 60);
    }

    public static void setPictureRotation(Context context, String deviceId, String rotationLabel) {
        prefs(context).edit().putString(KEY_FLIP + deviceId, rotationLabel).apply();
    }

    public static String getPictureRotation(Context context, String deviceId) {
        // Returns null when no label is saved, unlike the other getters, which return a default.
        return prefs(context).getString(KEY_FLIP + deviceId, null);
    }

    public static void setPowerFrequency(Context context, String deviceId, PowerFrequency frequency) {
        // Saves the enum constant's name, which getPowerFrequency turns back into the constant
        // with valueOf.
        prefs(context).edit().putString(KEY_POWER_FREQUENCY + deviceId, frequency.name()).apply();
    }

    /**
     * 未设置时为 50Hz
     */
    public static PowerFrequency getPowerFrequency(Context context, String deviceId) {
        String name = prefs(context).getString(KEY_POWER_FREQUENCY + deviceId, PowerFrequency._50HZ.name());
        // valueOf throws IllegalArgumentException if the stored name matches no PowerFrequency
        // constant.
        return PowerFrequency.valueOf(name);
    }

    public static void setPictureFrame(Context context, String deviceId, int pictureFrame) {
        prefs(context).edit().putInt(KEY_PICTURE_FRAME + deviceId, pictureFrame).apply();
    }
}
