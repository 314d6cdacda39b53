/*
 * Serializable playlist entry whose id, title, singer, image URL and duration are exposed through
 * getters only; nothing in the class sets them.
 */
package com.zenlavex.homemate.model.device.music;

import java.io.Serializable;

/**
 * 播放列表里的一首歌（时长为秒）
 */
public class Music implements Serializable {
    private String musicId;
    private String title;
    private String singer;
    private String imageUrl;
    private long duration;

    public String getMusicId() {
        return musicId;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getDuration() {
        return duration;
    }
}
