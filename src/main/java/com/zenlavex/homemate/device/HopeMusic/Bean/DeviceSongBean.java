/*
 * Holds one page of a device's song list as parsed by HopeMusicHelper.loadSongList: the page
 * number, the song count over all pages and this page's songs. SongListFragment compares the size
 * of its accumulated list with total to decide whether to ask for the next page.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐设备歌曲列表的一页
 */
public class DeviceSongBean implements Serializable {
    private long deviceId;
    private int pageIndex;
    /**
     * Counts songs on every page, not just this one; e.g. total 45 with pages of 20 takes pages 0,
     * 1 and 2.
     */
    private int total;
    /**
     * Starts as an empty list so the parser can add to getSongs() directly; setSongs stores the
     * caller's list itself.
     */
    private List<Song> songs = new ArrayList<>();

    public static class Song implements Serializable {
        /**
         * The value SongListFragment sends as the playex argument to play this song.
         */
        private int id;
        private String name;
        private String author;
        private long time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }
}
