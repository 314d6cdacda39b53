/*
 * Opens the music screen for a MixPad device. It picks the manager screen when the service is
 * enabled and the service screen otherwise. The chosen screen receives the device, a status code
 * and the expiry time in seconds, and a null activity or device does nothing.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.model.music.MusicStatusQuery;

/**
 * 打开 MixPad 的音乐：服务已开启时进入音乐管理，否则进入音乐服务（开通/续费）页面
 */
public class MixPadMusicPlayer {

    private MixPadMusicPlayer() {
    }

    public static void open(Activity activity, Device mixpadDevice, MusicStatus musicStatus) {
        if (activity == null || mixpadDevice == null) {
            return;
        }
        boolean enabled = MusicStatusQuery.isServiceEnabled(musicStatus);
        Intent intent = new Intent(activity, enabled ? MusicManagerActivity.class : MusicServiceActivity.class);
        intent.putExtra("device", mixpadDevice);
        // An enabled service always maps to STATUS_OPENED. Otherwise a missing status means
        // STATUS_NOT_OPENED and a present one passes its own status through; a missing status also
        // sends an expiry of 0.
        int status = enabled ? MusicStatusChecker.STATUS_OPENED
                : musicStatus == null ? MusicStatusChecker.STATUS_NOT_OPENED : musicStatus.getStatus();
        intent.putExtra(MusicStatusChecker.EXTRA_MUSIC_STATUS, status);
        intent.putExtra(MusicStatusChecker.EXTRA_MUSIC_EXPIRE_TIME, musicStatus == null ? 0L : musicStatus.getEndTimeSec());
        activity.startActivity(intent);
    }
}
