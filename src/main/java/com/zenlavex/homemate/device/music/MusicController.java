/*
 * Controls music on a device and reports its state to one OnMusicStateListener. Commands go out
 * through a ControlCallback, either as a named order with two integers or as a theme command with
 * a JSON body, and each control reply arrives as onCommandResult. Apart from the current song
 * nothing is held in memory: every read goes to the locally stored device properties, and property
 * reports for this device trigger the matching callback. The constructor registers with
 * PropertyReportManager, so release must be called when done.
 */
package com.zenlavex.homemate.device.music;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.session.SessionUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MixPad 音乐的控制：命令经主机下发（"song control" 等），播放状态来自 MixPad 上报并存在本地的属性
 * （play_state、play_mode、volume、mute、source、sound_effect、music_play_status、music_play_list），
 * 变化时回调 OnMusicStateListener；收藏按设备存在手机上
 */
public class MusicController implements PropertyReportManager.Listener {
    private static final String PREFS = "mixpad_music_favorite";
    private final Context context;
    private final Device device;
    private final OnMusicStateListener listener;
    private final ControlCallback control;
    private final Gson gson = new Gson();
    /**
     * Set only by refreshCurrentSong; the favorite methods act on it and do nothing until a song
     * status has been read.
     */
    private Music currentMusic;

    public interface OnMusicStateListener {
        void onCommandResult(BaseEvent event);

        void onSourceChanged(int srcIndex);

        void onSoundEffectChanged(int soundEffectMode);

        void onPlayModeChanged(int modeIndex);

        void onVolumeChanged(boolean mute, int volume);

        void onPlayStateChanged(int state);

        void onFavoriteChanged(QueryFavorite queryFavorite, boolean collected);

        void onMusicsRemoved(List<String> musicIds);

        void onCurrentSongChanged(Music music, long position);
    }

    public MusicController(Context context, Device device, OnMusicStateListener listener) {
        this.context = context.getApplicationContext();
        this.device = device;
        this.listener = listener;
        // Turns every control reply into a BaseEvent for the listener, carrying the uid and result
        // code.
        control = new ControlCallback(this.context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                MusicController.this.listener.onCommandResult(new BaseEvent(15, 0, uid, result));
            }
        };
        PropertyReportManager.getInstance(this.context).register(this);
    }

    /**
     * Undoes the constructor's registration and stops the control callback; without it the shared
     * report manager keeps calling this instance.
     */
    public void release() {
        PropertyReportManager.getInstance(context).unregister(this);
        control.stopControl();
    }

    private String property(String name) {
        DevicePropertyStatus status = DevicePropertyStatusDao.getInstance().getDevicePropertyStatus(device.getUid(), name);
        return status == null ? null : status.getValue();
    }

    /**
     * Any parse failure gives def: a missing property passes null to parseInt, which throws
     * NumberFormatException, so volume falls back to 0 and play_mode to 1.
     */
    private int intProperty(String name, int def) {
        try {
            return Integer.parseInt(property(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * 把本地保存的全部状态回调一遍
     */
    public void refresh() {
        listener.onPlayStateChanged(intProperty("play_state", 0));
        listener.onPlayModeChanged(intProperty("play_mode", 1));
        // Mute counts as on only for the stored value 1.
        listener.onVolumeChanged(intProperty("mute", 0) == 1, intProperty("volume", 0));
        listener.onSourceChanged(intProperty("source", 0));
        listener.onSoundEffectChanged(intProperty("sound_effect", 0));
        refreshCurrentSong();
    }

    /**
     * Parses the same JSON twice, Gson for the Music and org.json for position. If Gson fails
     * music stays null; if only the second parse fails position stays 0. The listener is called
     * even when nothing is stored, with null and 0.
     */
    private void refreshCurrentSong() {
        String json = property("music_play_status");
        Music music = null;
        long position = 0;
        if (json != null) {
            try {
                music = gson.fromJson(json, Music.class);
                position = new JSONObject(json).optLong("position");
            } catch (RuntimeException | JSONException e) {
                AppLogger.device().error(e);
            }
        }
        currentMusic = music;
        listener.onCurrentSongChanged(music, position);
    }

    /**
     * MixPad 的播放列表，没有时为空列表
     */
    public List<Music> getPlayList() {
        String json = property("music_play_list");
        if (json != null) {
            try {
                List<Music> list = gson.fromJson(json, new TypeToken<List<Music>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (RuntimeException e) {
                AppLogger.device().error(e);
            }
        }
        // A fresh empty list for a missing, unparsable or null result, so callers never get null.
        return new ArrayList<>();
    }

    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> statuses) {
        // Only reports for this device's uid are handled; a null list is ignored.
        if (device == null || !device.getUid().equals(uid) || statuses == null) {
            return;
        }
        for (DevicePropertyStatus status : statuses) {
            // Values are read back from the local store by name, not from the status object;
            // properties not listed below are ignored.
            String property = status.getProperty();
            if ("play_state".equals(property)) {
                listener.onPlayStateChanged(intProperty(property, 0));
            } else if ("play_mode".equals(property)) {
                listener.onPlayModeChanged(intProperty(property, 1));
            } else if ("volume".equals(property) || "mute".equals(property)) {
                listener.onVolumeChanged(intProperty("mute", 0) == 1, intProperty("volume", 0));
            } else if ("source".equals(property)) {
                listener.onSourceChanged(intProperty(property, 0));
            } else if ("sound_effect".equals(property)) {
                listener.onSoundEffectChanged(intProperty(property, 0));
            } else if ("music_play_status".equals(property)) {
                refreshCurrentSong();
            }
        }
    }

    /**
     * Every named order goes to this device with the current user name; the last two integers are
     * always 0.
     */
    private void send(String order, int value1, int value2) {
        control.acControl(SessionUtil.getUserName(context), device.getUid(), device.getDeviceId(), order, value1, value2, 0, 0);
    }

    /**
     * 播放 music（为空时继续当前歌曲），从 position 秒开始
     */
    public void play(Music music, long position) {
        // No song means resume: a plain song control order instead of a theme command.
        if (music == null) {
            send("song control", 1, 2);
            return;
        }
        // The body holds musicId and the start second; a JSON error is logged and nothing is sent.
        try {
            control.controlTheme(device.getUid(), device.getDeviceId(), "music play",
                    new JSONObject().put("musicId", music.getMusicId()).put("position", position));
        } catch (JSONException e) {
            AppLogger.device().error(e);
        }
    }

    public void pause() {
        send("song control", 0, 0);
    }

    public void next() {
        send("music next", 0, 0);
    }

    public void previous() {
        send("music previous", 0, 0);
    }

    public void setVolume(int volume) {
        // Clamped to 0..100, e.g. 150 sends 100 and -5 sends 0.
        send("music volume", Math.max(0, Math.min(100, volume)), 0);
    }

    public void toggleMute() {
        // Sends the opposite of the stored mute value: stored 1 sends 0, anything else sends 1.
        send("music mute", intProperty("mute", 0) == 1 ? 0 : 1, 0);
    }

    public void setPlayMode(int mode) {
        send("music mode", mode, 0);
    }

    public void setSource(int source) {
        send("music source", source, 0);
    }

    public void setSoundEffect(int effect) {
        send("music effect", effect, 0);
    }

    public void seekTo(long seconds) {
        send("music seek", (int) seconds, 0);
    }

    /**
     * The listener hears of the removal as soon as the command is sent, without waiting for a
     * reply; a JSON error sends nothing and notifies no one.
     */
    public void removeMusics(List<String> musicIds) {
        try {
            control.controlTheme(device.getUid(), device.getDeviceId(), "music remove",
                    new JSONObject().put("musicIds", new org.json.JSONArray(musicIds)));
            listener.onMusicsRemoved(musicIds);
        } catch (JSONException e) {
            AppLogger.device().error(e);
        }
    }

    private SharedPreferences favorites() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Copies the stored set, because the set returned by getStringSet must not be modified; an
     * absent key gives an empty set.
     */
    private Set<String> favoriteIds() {
        return new HashSet<>(favorites().getStringSet(device.getDeviceId(), new HashSet<String>()));
    }

    /**
     * favorite 不为空表示当前歌曲已收藏，这时取消收藏，否则收藏当前歌曲
     */
    public void toggleFavorite(QueryFavorite favorite) {
        if (currentMusic == null || currentMusic.getMusicId() == null) {
            return;
        }
        Set<String> ids = favoriteIds();
        if (favorite != null) {
            ids.remove(currentMusic.getMusicId());
        } else {
            ids.add(currentMusic.getMusicId());
        }
        // Writes the whole edited set under the device id, then reports the new state.
        favorites().edit().putStringSet(device.getDeviceId(), ids).apply();
        refreshFavoriteState();
    }

    public void refreshFavoriteState() {
        if (currentMusic == null || currentMusic.getMusicId() == null) {
            return;
        }
        QueryFavorite favorite = new QueryFavorite();
        favorite.setMusicId(currentMusic.getMusicId());
        // The favorite id joins device and song, e.g. d1 and m9 give d1/m9.
        favorite.setFavoriteId(device.getDeviceId() + "/" + currentMusic.getMusicId());
        // collected is true when the current song's id is in this device's stored set.
        listener.onFavoriteChanged(favorite, favoriteIds().contains(currentMusic.getMusicId()));
    }
}
