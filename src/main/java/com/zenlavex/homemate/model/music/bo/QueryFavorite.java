/*
 * Serializable record pairing a favorite id with a music id, filled through setters; toString
 * prints both for logging.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * 歌曲的收藏记录
 */
public class QueryFavorite implements Serializable {
    private String favoriteId;
    private String musicId;

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    @Override
    public String toString() {
        return "QueryFavorite{favoriteId='" + favoriteId + "', musicId='" + musicId + "'}";
    }
}
