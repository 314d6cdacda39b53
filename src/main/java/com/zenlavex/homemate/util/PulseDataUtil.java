/*
 * Builds the JSON command that tells the background-music device to play either its current song
 * or a chosen one.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背景音乐“hope play”动作带的 pluseData：要播放的歌曲
 */
public class PulseDataUtil {

    /**
     * @param song 要播放的歌曲，null 时播放当前歌曲
     * @return JSON 文本，如 {"cmd":"play"} 或 {"cmd":"playex","songId":12,"songName":"..."}
     */
    public static String createPulseData(DeviceSongBean.Song song) {
        JSONObject json = new JSONObject();
        try {
            if (song == null) {
                json.put("cmd", "play");
            } else {
                json.put("cmd", "playex");
                json.put("songId", song.getId());
                // org.json drops a key that is put with a null value, so a song without a name
                // produces no songName field.
                json.put("songName", song.getName());
            }
        } catch (JSONException e) {
            // The error is logged and whatever was added before it is still returned as JSON text.
            AppLogger.common().exception(e);
        }
        return json.toString();
    }
}
