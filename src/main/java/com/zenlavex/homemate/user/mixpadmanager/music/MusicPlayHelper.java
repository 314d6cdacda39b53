/*
 * Looks up the device by id and returns the current track name from its music status. It returns
 * null when the device is unknown or the service is not enabled.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.model.music.MusicStatusQuery;

/**
 * MixPad 正在播放的音乐
 */
public class MusicPlayHelper {

    private MusicPlayHelper() {
    }

    /**
     * @return 正在播放的歌曲名，服务未开启或不知道时为null
     */
    public static String getPlayingName(Context context, String deviceId) {
        Device device = DeviceManager.getInstance().getDevice(deviceId);
        if (device == null) {
            return null;
        }
        MusicStatus status = MusicStatusQuery.getMusicStatus(device.getUid());
        // The name is read only after isServiceEnabled accepts the status.
        return MusicStatusQuery.isServiceEnabled(status) ? status.getMusName() : null;
    }
}
