/*
 * Holds a song together with how far it has played, both fixed at construction with no setters.
 */
package com.zenlavex.homemate.device.music;

import com.zenlavex.homemate.model.device.music.Music;

/**
 * 当前歌曲及其已播放位置（秒）
 */
public class CurrentSongValue {
    private final long position;
    private final Music music;

    public CurrentSongValue(long position, Music music) {
        this.position = position;
        this.music = music;
    }

    public long getPosition() {
        return position;
    }

    public Music getMusic() {
        return music;
    }
}
