/*
 * Plain serializable holder that HopeMusicHelper.applyState fills from the song object of a player
 * state. The helper sets only the four song fields and leaves uid, status and endTimeSec at their
 * defaults. When the state has no song object, every field keeps its default, so a null name
 * reaches SongListFragment.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

import java.io.Serializable;

/**
 * 音乐状态：背景音乐当前歌曲（歌名、歌手、时长秒、封面），以及音乐服务的开通状态（uid、status、到期时间秒）
 */
public class MusicStatus implements Serializable {
    private String uid;
    private int status;
    private long endTimeSec;
    private String musName;
    private String musAut;
    private long musTime;
    /**
     * Null when the song has no img key, because applyState reads it with a null fallback; the
     * other strings fall back to an empty string.
     */
    private String musImg;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTimeSec() {
        return endTimeSec;
    }

    public void setEndTimeSec(long endTimeSec) {
        this.endTimeSec = endTimeSec;
    }

    public String getMusName() {
        return musName;
    }

    public void setMusName(String musName) {
        this.musName = musName;
    }

    public String getMusAut() {
        return musAut;
    }

    public void setMusAut(String musAut) {
        this.musAut = musAut;
    }

    public long getMusTime() {
        return musTime;
    }

    public void setMusTime(long musTime) {
        this.musTime = musTime;
    }

    public String getMusImg() {
        return musImg;
    }

    public void setMusImg(String musImg) {
        this.musImg = musImg;
    }
}
